/*
 * Shows a fixed scan-failure screen titled by the header and closes it when the header's left
 * button, matched by the new_back id, is clicked.
 */
package com.garravio.brinotra.qr;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

public class QRCodeErrorActivity extends BaseActivity implements
        OnClickListener {

    private Header header;
    private ImageView errorIcon;
    private TextView codeError;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_error);
        getView();
        setOnClickListener();
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
    }

    /**
     * The header must be looked up before setOnClickListener uses it, which is why onCreate calls
     * this first.
     */
    private void getView() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText("扫码失败");
        errorIcon  = (ImageView) findViewById(R.id.error_icon);
        codeError  = (TextView) findViewById(R.id.code_error);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            QRCodeErrorActivity.this.finish();
        }
    }
}
