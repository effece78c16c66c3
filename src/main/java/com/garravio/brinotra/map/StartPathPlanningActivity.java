/*
 * Lets the user pick a start point and a destination for a route, then returns both to the caller.
 * The two points are MapPoint objects, filled at creation from serialized intent extras and later
 * by results from MapSearchActivity. Tapping either field opens that search with an isStart or
 * isEnd flag, and the flag echoed back decides which point is filled. The swap button exchanges
 * the points through their save-string form. The start button finishes only when both points are
 * set, and returns them as save strings under PLANNING_CODE.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.widget.header.Header;
import com.garvotro.lib.utils.StringUtil;

public class StartPathPlanningActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Sent as the result code, not a request code, so the caller must compare it against
     * resultCode.
     */
    public static int PLANNING_CODE = 2001;
    private Header mHeader;
    private ImageView exchangeBtn;
    private ImageView startPointImg;
    private EditText startInput;
    private ImageView endPointImg;
    private EditText endInput;
    private TextView startBtn;
    private LoadingDialog mDialog;
    /**
     * Both points are created in onCreate before getView runs, so later code never sees them as
     * null.
     */
    private MapPoint mDestPoint = null;
    private MapPoint mStartPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_path_planning_activity);

        mStartPoint = new MapPoint();
        mDestPoint = new MapPoint();

        Intent intent = getIntent();
        String deststr = intent.getStringExtra("map_choosed_point");
        String startstr = intent.getStringExtra("map_start_point");

        // A missing or empty extra leaves the point as constructed.
        if (!StringUtil.isEmpty(deststr)) {
            mDestPoint.setParams(deststr);
        }

        if (!StringUtil.isEmpty(startstr)) {
            mStartPoint.setParams(startstr);
        }

        getView();
    }

    private void getView() {
        mHeader = (Header) findViewById(R.id.header_start_path_planning_activity);
        exchangeBtn = (ImageView) findViewById(R.id.exchange_start_end_btn_start_path_planning_activity);
        startPointImg = (ImageView) findViewById(R.id.start_point_image_start_path_planning_activity);
        startInput = (EditText) findViewById(R.id.input_start_point_edit_start_path_planning_activity);
        endPointImg = (ImageView) findViewById(R.id.end_point_image_start_path_planning_activity);
        endInput = (EditText) findViewById(R.id.input_end_point_edit_start_path_planning_activity);
        startBtn = (TextView) findViewById(R.id.start_btn_start_path_planning_activity);

        mHeader.setHeaderText("线路");
        // The destination name is always written. The start name is written only when that point
        // is set.
        endInput.setText(mDestPoint.getName());
        if (!mStartPoint.isNull()) {
            startInput.setText(mStartPoint.getName());
        }
        // The fields cannot take focus, so a tap reaches onClick and opens the search instead of a
        // keyboard.
        startInput.setFocusable(false);
        endInput.setFocusable(false);
        mHeader.setLeftClickListener(this);
        exchangeBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        startInput.setOnClickListener(this);
        endInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The header's left control must report the id new_back to close the screen, because the
        // header uses this activity as its listener.
        if (view.getId() == R.id.new_back) {
            finish();
        }

        else if (view.getId() == R.id.exchange_start_end_btn_start_path_planning_activity) {
            exchangeMapPoint();
        }

        else if (view.getId() == R.id.start_btn_start_path_planning_activity) {
            // The start is checked first, so when both points are empty only the start prompt
            // appears.
            if (mStartPoint.isNull()) {
                Toast.makeText(StartPathPlanningActivity.this, "请输入我的位置", Toast.LENGTH_SHORT).show();
            } else if (mDestPoint.isNull()) {
                Toast.makeText(StartPathPlanningActivity.this, "请输入目的位置", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("start_point", mStartPoint.asSaveString());
                intent.putExtra("end_point", mDestPoint.asSaveString());
                // Both extras are in the form MapPoint.setParams reads back.
                setResult(PLANNING_CODE, intent);
                finish();
            }
        }

        else if (view.getId() == R.id.input_start_point_edit_start_path_planning_activity) {
            Intent intent = new Intent(this, MapSearchActivity.class);
            intent.putExtra("choosePoint", true);
            // The search is expected to echo this flag in its result, and onActivityResult uses it
            // to pick the field.
            intent.putExtra("isStart", true);
            startActivityForResult(intent, MapSearchActivity.MAP_SEARCH);
        }

        else if (view.getId() == R.id.input_end_point_edit_start_path_planning_activity) {
            Intent intent = new Intent(this, MapSearchActivity.class);
            intent.putExtra("choosePoint", true);
            intent.putExtra("isEnd", true);
            startActivityForResult(intent, MapSearchActivity.MAP_SEARCH);
        }
    }

    /**
     * When only one point is set, it moves to the other slot and the source is cleaned. When both
     * are set, startStr is saved before the start is overwritten, since otherwise both would end
     * as the destination. When neither is set, nothing changes.
     */
    private void exchangeMapPoint() {
        if (mStartPoint.isNull() && !mDestPoint.isNull()) {
            mStartPoint.setParams(mDestPoint.asSaveString());
            mDestPoint.clean();

            startInput.setText(mStartPoint.getName());
            endInput.setText("");
        } else if (!mStartPoint.isNull() && mDestPoint.isNull()) {
            mDestPoint.setParams(mStartPoint.asSaveString());
            mStartPoint.clean();

            endInput.setText(mDestPoint.getName());
            startInput.setText("");
        } else if (!mStartPoint.isNull() && !mDestPoint.isNull()) {
            String startStr = mStartPoint.asSaveString();
            mStartPoint.setParams(mDestPoint.asSaveString());
            mDestPoint.setParams(startStr);

            startInput.setText(mStartPoint.getName());
            endInput.setText(mDestPoint.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filters on the result code MAP_SEARCH, not on the request code. If both flags come back
        // true, the start branch wins.
        if (resultCode == MapSearchActivity.MAP_SEARCH) {
            if (data != null) {
                String name = data.getStringExtra("name");
                boolean isEnd = data.getBooleanExtra("isEnd", false);
                boolean isStart = data.getBooleanExtra("isStart", false);
                if (isStart) {
                    startInput.setText(name);
                    // Only the start image is replaced. The end image stays as laid out.
                    startPointImg.setImageResource(R.drawable.ic_start_point_image);
                    setMapPoint(mStartPoint, data);
                } else if (isEnd) {
                    endInput.setText(name);
                    setMapPoint(mDestPoint, data);
                }
            }
        }
    }

    /**
     * Copies name and fid as given. x and y are parsed as floats, so "12.5" becomes 12.5f, and
     * missing or empty text becomes 0. Non-numeric text makes Float.parseFloat throw a
     * NumberFormatException. Industry and address are always set to the same fixed placeholder
     * text.
     */
    private void setMapPoint(MapPoint point, Intent data) {
        String name = data.getStringExtra("name");

        String fid = data.getStringExtra("fid");

        String x = data.getStringExtra("x");

        String y = data.getStringExtra("y");

        point.setFid(fid);

        point.setName(name);

        if (!TextUtils.isEmpty(x)) {
            point.setX(Float.parseFloat(x));
        } else {
            point.setX(0);
        }

        if (!TextUtils.isEmpty(y)) {
            point.setY(Float.parseFloat(y));
        } else {
            point.setY(0);
        }

        point.setIndustry("未知");
        point.setAddr("未知");
    }
}
