/*
 * Binds a list of JSON ticket objects to rows that are UserTicketList views, filling shop name,
 * ticket name, type text and a formatted validity date. Each row's ViewHolder is stored as the
 * view's tag, so recycled rows reuse their view instead of building a new one. The shop logo is
 * requested asynchronously through the DownImage singleton. The holder remembers the logo it last
 * asked for, and a response is applied only while it still matches, so a row reused for another
 * item never shows the previous item's logo.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.UserTicketList;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRaffleTicketsAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list is stored by reference, so getCount and getView always read its current
     * contents.
     */
    private List<JSONObject> list;
    /**
     * Overwritten on every getView call, so it only refers to the holder of the row currently
     * being bound.
     */
    ViewHolder mViewHolder = null;
    private ImageLoader mImageLoader;

    public class ViewHolder
    {
        public UserTicketList view;
        // the logo this row asked for last: a late answer for another one is dropped
        public String logo;
    }
    
    public MyRaffleTicketsAdapter(Context ctx, List<JSONObject> list)
    {
        this.mContext = ctx;
        this.list = list;
        mInflater = LayoutInflater.from(ctx);
        mImageLoader = DownImage.getInstance(ctx).getImageLoader();
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A view without a tag was not built here, so a new row is created rather than casting a
        // missing holder.
        if (convertView == null || convertView.getTag() == null)
        {
            mViewHolder = new ViewHolder();
            // The UserTicketList is created in code with a null attribute set and serves as the
            // whole row view.
            mViewHolder.view = new UserTicketList(mContext, null);
            convertView = mViewHolder.view;
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Keep this row's holder for the asynchronous logo callback
        final ViewHolder holder = mViewHolder;
        try
        {
            JSONObject model = list.get(position);
            Common.println("model====="+model);

            // getString throws JSONException when "mn" or "zpn" is absent, which skips the rest of
            // the binding, including the logo, for that row.
            mViewHolder.view.setShopName(model.getString("mn"));
            mViewHolder.view.setTicketName(model.getString("zpn"));
            mViewHolder.view.setTicketTypeName(model.optString("inf"));
            mViewHolder.view.setTicketTime("有效期至:"+Common.formatDate(model.optString("ed"),"yyyy年MM月dd日"));
            // A recycled row shows no logo until this row's own logo arrives
            mViewHolder.view.setShopLogo(null);
            // The value is checked against "" and "null" because optString returns "" for a
            // missing key and "null" for a JSON null value.
            final String logo = model.optString("img");
            // The holder is updated before the request starts, so any older callback for this row
            // fails the comparison in onResponse.
            holder.logo = logo;
            if (logo != null && !"".equals(logo) && !"null".equals(logo))
            {
                DownImage.getInstance(mContext).singleDownloadImg(logo, 100, 100, new ImageLoader.ImageListener(){

                    // Errors are ignored, and the row keeps the empty logo it was given above.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
                    {
                        // Volley may call onResponse first with a null bitmap, then again when
                        // loading finishes. The URL check drops results for a row that has since
                        // been rebound to another item.
                        if (response.getBitmap() != null && logo.equals(holder.logo))
                        {
                            Bitmap bitmap = response.getBitmap();
                            holder.view.setShopLogo(bitmap);
                        }
                    }
                    
                });
            }
        }
        catch (JSONException e)
        {
            // JSON errors are only logged, and the row is returned with whatever fields were set
            // before the failure.
            e.printStackTrace();
        }
        return convertView;
    }
}
