/*
 * Shows scanned QR text on a simple screen whose back button closes it. When the caller marks the
 * text as a URL, it is drawn as a blue, underlined link that opens the in-app web view.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.UserVipCardConfig;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.NewWebViewActivity;

public class QRCodeActivity extends BaseActivity implements OnClickListener{
    private LinearLayout back;
    private TextView text;
    private  boolean isUrl=false;
    private TextView info;
    private String str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code);
        back=(LinearLayout)findViewById(R.id.new_back);
        text=(TextView)findViewById(R.id.text);
        info=(TextView)findViewById(R.id.info);
        text.setText("二维码");
        // Both values come from the launching Intent; without isUrl the text is only displayed and
        // gets no click listener.
        isUrl=getIntent().getBooleanExtra("isUrl", false);
         str=getIntent().getStringExtra("str");
        info.setText(str);
        if(isUrl){
            info.setOnClickListener(this);
            info.setTextColor(Color.BLUE);
            info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.new_back){
            finish();

        }else if(v.getId()==R.id.info){
            String userVipCardNumber = UserVipCardConfig.getUserVipCardNumber(QRCodeActivity.this);

            Intent intent = new Intent(this, NewWebViewActivity.class);
            String url = info.getText().toString();
            // 会员卡号只交给商场自己的网页
            if(TextUtils.isEmpty(userVipCardNumber) || !Common.getUrlWhiteList("http://" + url)){
                intent.putExtra("url", url);
            }else{
                // The separator follows any existing query: page?x=1 becomes page?x=1&login_id=N,
                // while page becomes page?login_id=N.
                intent.putExtra("url", url + (url.contains("?") ? "&" : "?") + "login_id=" + userVipCardNumber);
            }

            intent.putExtra("preActivity", getLocalClassName());
            startActivity(intent);
        }

    }

}
