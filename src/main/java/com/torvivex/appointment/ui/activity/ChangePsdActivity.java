/*
 * Password-change screen. A click on commit checks that the new password is not empty and matches
 * the confirmation, then asks for confirmation in a dialog. Confirming posts a changepwd request
 * with the stored account name. A status of "1" shows a toast, clears the userInfo preferences,
 * sets result 91 and closes the screen. Other replies are only logged or ignored.
 */
package com.torvivex.appointment.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.R;
import com.torvivex.appointment.net.jsonbean.BaseJasonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.ui.dialog.CommomDialog;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.io.IOException;

public class ChangePsdActivity extends AppCompatActivity {
    private EditText etConfirm;
    /**
     * Value of the new-password field at the last click; the dialog's sure button sends this
     * field.
     */
    private String psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psd);
        TextView tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleName.setText("修改密码");
        View ivBack = findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View ivResign = findViewById(R.id.tv_title_resign);
        ivResign.setVisibility(View.GONE);
        etConfirm = (EditText) findViewById(R.id.et_login_account_confirm);
        View btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etLoginAccount = (EditText) findViewById(R.id.et_login_account);
                String newPsw = etLoginAccount.getText().toString().trim();
                psw = newPsw;
                String confirmPsw = etConfirm.getText().toString().trim();

                // Only the first field is checked for empty. An empty confirmation with a
                // non-empty password fails the match below instead. Both values are trimmed before
                // comparing.
                if (newPsw.isEmpty()) {
                    Toast.makeText(ChangePsdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (confirmPsw.equals(newPsw)) {
                    final CommomDialog dialog = new CommomDialog(ChangePsdActivity.this, R.style.dialog, "是否修改密码？");
                    dialog.setTitle("修改密码");
                    dialog.setOnDialogListener(new CommomDialog.OnDialogClickListener() {
                        @Override
                        public void onSureClickListener() {
                            doRequest(psw);
                        }

                        @Override
                        public void onCancelClickListener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(ChangePsdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doRequest(final String pw) {
        OkHttpClient client = new OkHttpClient();
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        String username = SharedPreferencesUtil.getAccount(ChangePsdActivity.this);
        formEncodingBuilder.add("bustype", "changepwd");
        // lgn_name comes from the account saved in preferences, not from a value typed on this
        // screen.
        formEncodingBuilder.add("lgn_name", username);
        formEncodingBuilder.add("new_pwd", pw);
        Request request = new Request.Builder().url(UrlPath.URL_HEAD_PATH).post(formEncodingBuilder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("msg", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String responseStr = response.body().string();
                Log.d("resetPsd",responseStr);
                Gson gson = new Gson();
                BaseJasonBean bean;
                try {
                    bean = gson.fromJson(responseStr, BaseJasonBean.class);
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                // An empty body also lands here, because Gson returns null for empty input;
                // onFailure then only logs the text.
                if (bean == null) {
                    onFailure(response.request(), new IOException("no answer: " + responseStr));
                    return;
                }
                // Status is compared as the string "1"; any other status gets no feedback.
                if (bean.getStatus().equals("1")) {
                    // the callback runs off the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangePsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 清空用户信息
                    SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.clear();
                    edit.commit();
                    // Result code 91 lets the calling activity see that the password changed and
                    // the stored user info was cleared.
                    setResult(91);
                    finish();
                }
            }
        });

    }
}
