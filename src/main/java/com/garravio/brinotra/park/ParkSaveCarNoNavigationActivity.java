/*
 * Lets the user record where the car is parked: a floor chosen from a dialog and a spot number
 * typed in. onCreate reads the pid extra and starts loading the floor list in the background;
 * tapping the floor field opens a dialog built from whatever floors have arrived by then. Saving
 * runs two requests in order. isExistsParkingNo checks the input and posts it to the existence
 * check, and only a successful check calls save. save posts the full record, then opens the
 * parking list and finishes with result 200. floorId is the state shared by the dialog and both
 * requests.
 */
package com.garravio.brinotra.park;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkListActivityV2;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkSaveCarNoNavigationActivity extends BaseActivity implements View.OnClickListener {

    private Header mHeader;
    /**
     * Sent as pid when saving; it stays -1 when the intent has no pid extra, and -1 is then sent.
     */
    private int pid = -1;
    private TextView floorText;
    private EditText edit;
    private TextView infoText;
    /**
     * Floors whose IsHavePark is true, filled asynchronously by getFloorData. It starts empty, so
     * a dialog opened before the reply arrives has no rows.
     */
    private JSONArray jsonArray;
    /**
     * ID of the chosen floor, set when a dialog row is tapped. It stays empty until then, and save
     * sends it as an empty fid when the floor field is hidden.
     */
    private String floorId = "";
    /**
     * Separate progress dialogs for the check and the save, so each cancel button cancels only the
     * requests with its own tag.
     */
    private LoadingDialog checkDialog;
    private LoadingDialog saveDialog;
    /**
     * The current floor dialog; a new one is built every time the field opens it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_save_car_no_navigation);
        pid = getIntent().getIntExtra("pid",-1);
        jsonArray = new JSONArray();

        initView();
        setOnClickListener();
        getFloorData();
    }

    private void initView() {
        mHeader =(Header)findViewById(R.id.header);
        infoText = (TextView)findViewById(R.id.info);
        edit = (EditText)findViewById(R.id.name);
        floorText = (TextView)findViewById(R.id.floor);
        // For mid 46 the floor field is hidden, which also drops the floor requirement and the fid
        // parameter from the existence check.
        if(Common.getMid(this).equals("46")){
            floorText.setVisibility(View.GONE);
        }else{
            floorText.setVisibility(View.VISIBLE);
        }
        mHeader.setHeaderText("记住我的车位");
        infoText.setText("记下爱车停放的位置");
        // The right header text serves as the save button; its clicks arrive with the new_share
        // id.
        mHeader.setRightText("保存");
    }

    private void setOnClickListener(){
        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);
        floorText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.new_back){
            finish();
        }else if(view.getId() == R.id.new_share){
            // Saving always goes through the existence check first; save is reached only from that
            // check's success callback.
            isExistsParkingNo();
        }else if(view.getId() == R.id.floor){
            // Tag "-1" means the floor dialog is currently closed
            if(floorText.getTag().toString().equals("-1")){
                floorText.setTag("1");
                showDialog();
            }else{
                floorText.setTag("-1");
                dialog.dismiss();
            }
        }
    }

    private void isExistsParkingNo(){
        Map<String,String> map = new HashMap<>();
        // A floor is required only while its field is visible; when the field is hidden, both the
        // check and the fid parameter are skipped.
        if(floorText.getVisibility() == View.VISIBLE){
            if(TextUtils.isEmpty(floorId)){
                Toast.makeText(ParkSaveCarNoNavigationActivity.this,"请选择楼层",Toast.LENGTH_LONG).show();
                return;
            }else{
                map.put("fid",floorId);
            }
        }

        // The spot number must be non-empty and is sent exactly as typed, without trimming.
        if(TextUtils.isEmpty(edit.getText().toString())){
            Toast.makeText(ParkSaveCarNoNavigationActivity.this,"请填写车位号",Toast.LENGTH_LONG).show();
        }else{
            map.put("pno",edit.getText().toString());
            checkDialog = new LoadingDialog();
            // The cancel action cancels the pending request by its tag, so Volley delivers neither
            // callback afterwards, and the dialog is closed directly.
            checkDialog.progressDialogShowIsCancelable(this, "处理中...", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebAPI.getInstance(ParkSaveCarNoNavigationActivity.this).cancelAllByTag(Constant.IS_EXISTS_PARKING_NO);
                    checkDialog.progressDialogDismiss();
                }
            });
            WebAPI.getInstance(this).requestPost(Constant.IS_EXISTS_PARKING_NO, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    checkDialog.progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int checkResult = CheckCallback.checkHttpResult(ParkSaveCarNoNavigationActivity.this, jsonObject);
                        // Only a check result of 1 continues to save; any other value stops here
                        // and the user stays on this screen.
                        if (checkResult == 1) {
                            save();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                   checkDialog.progressDialogDismiss();
                }
            });
        }
    }

    private void save(){
        saveDialog = new LoadingDialog();
        saveDialog.progressDialogShowIsCancelable(this, "处理中...", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebAPI.getInstance(ParkSaveCarNoNavigationActivity.this).cancelAllByTag(Constant.PARKLOG_ADD);
                saveDialog.progressDialogDismiss();
            }
        });

        // Logs the button action through Common.uploadBehavior before the request is sent.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkRememberCarByCarLotBtn,getLocalClassName());
        // iv is 1 when the mall config enables indoor location and 2 otherwise; gct carries the
        // configured car mode as text.
        boolean indoorLocation = new MallConfigDB(this).getMallConfig().getIndoorLocation();
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid + "");
        map.put("pt", "1");
        map.put("iv", indoorLocation ? "1" : "2");
        map.put("gct", new MallConfigDB(this).getMallConfig().getCarMode()+"");
        map.put("pno",edit.getText().toString());
        // fid is always sent here, even when empty, unlike the existence check, which omits it
        // while the floor field is hidden.
        map.put("fid",floorId);
        WebAPI.getInstance(this).requestPost(Constant.PARKLOG_ADD, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Common.println(result);
                saveDialog.progressDialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int checkResult = CheckCallback.checkHttpResult(ParkSaveCarNoNavigationActivity.this, jsonObject);
                    if (checkResult == 1) {

                        Intent intent = new Intent();
                        // The list screen opened depends on ReleaseConfig.isOldPark: V2 when it
                        // returns true, V3 otherwise.
                        if(ReleaseConfig.isOldPark(ParkSaveCarNoNavigationActivity.this)){
                            intent = new Intent(ParkSaveCarNoNavigationActivity.this,MyParkListActivityV2.class);
                        }else {
                            intent = new Intent(ParkSaveCarNoNavigationActivity.this,MyParkListActivityV3.class);
                        }
                        startActivity(intent);
                        // Result 200 lets the launching screen react to the completed save after
                        // this screen finishes.
                        setResult(200);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                saveDialog.progressDialogDismiss();
            }
        });
    }

    private void showDialog(){
        if(jsonArray == null){
            Toast.makeText(this,"楼层数据还未加载完毕，请稍后。",Toast.LENGTH_LONG).show();
        }else {
            dialog = new Dialog(this, R.style.FullScreenDialog);
            LinearLayout lin = new LinearLayout(this);
            lin.setOrientation(LinearLayout.VERTICAL);
            lin.setBackgroundColor(Color.WHITE);
            // Each floor adds a text row and a one-pixel divider. With a screen width of 1080,
            // both are 980 pixels wide, because 100 is subtracted from Common.getWidth.
            for(int i=0;i<jsonArray.length();i++) {
                final JSONObject jsonObject = jsonArray.optJSONObject(i);
                TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.park_save_car_no_navigation_dialog,null);
                text.setText(jsonObject.optString("Name"));
                text.setTag(jsonObject.optString("id"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Common.getWidth(this) - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(lp);
                View view = new View(this);
                view.setBackgroundResource(R.drawable.line_diviver);
                view.setLayoutParams(new LinearLayout.LayoutParams(Common.getWidth(this) - 100, 1));
                lin.addView(text);
                lin.addView(view);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a floor shows its Name, stores its ID as floorId and resets the
                        // tag, so the next tap on the field opens a fresh dialog.
                        floorText.setText(jsonObject.optString("Name"));
                        floorId = jsonObject.optString("ID");
                        floorText.setTag("-1");
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(lin);
            // Outside touches do not close the dialog, so the tag can only be reset by a row tap
            // or by the key listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Any key event, including back, closes the dialog, resets the tag to closed
                    // and is consumed.
                    dialog.dismiss();
                    floorText.setTag("-1");
                    return true;
                }
            });

            dialog.show();
        }
    }

    private void getFloorData(){
        Map<String,String> map = new HashMap<>();
        WebAPI.getInstance(this).requestPost(Constant.GET_MALLFLOORLIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Common.println("jsonObject ===" +jsonObject);
                    int checkResult = CheckCallback.checkHttpResult(ParkSaveCarNoNavigationActivity.this, jsonObject);
                    if (checkResult == 1) {
                        // Floors whose IsHavePark is not true are skipped; optBoolean gives false
                        // when the key is missing.
                        for(int i=0;i<jsonObject.optJSONArray("d").length();i++){
                            JSONObject jo = jsonObject.optJSONArray("d").optJSONObject(i);
                            boolean bool = jo.optBoolean("IsHavePark");
                            if(bool){
                                jsonArray.put(jo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed floor request leaves the list empty, so the dialog then opens with no rows.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
