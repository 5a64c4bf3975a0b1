/*
 * Resets a login account's password on the server to the fixed value that the confirmation dialog
 * names, after the user agrees. The commit button reads the account field and shows a
 * CommomDialog; confirming calls doRequest, which posts a form to UrlPath.URL_HEAD_PATH
 * asynchronously. A reply whose status is "1" clears the stored userInfo preferences and closes
 * the screen with result 2. Unparseable replies are only logged, and other statuses are ignored.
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
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.R;
import com.torvivex.appointment.net.jsonbean.BaseJasonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.ui.dialog.CommomDialog;

import java.io.IOException;

public class ResetPsdActivity extends AppCompatActivity {

    /**
     * Written on each commit tap and read in the confirm callback, so the value sent is what the
     * field held when the dialog was opened.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psd);
        ((TextView) findViewById(R.id.tv_title_name)).setText("重置密码");
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_title_resign).setVisibility(View.GONE);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et_account = (EditText) findViewById(R.id.et_login_account);
                account = et_account.getText().toString().trim();
                final CommomDialog dialog = new CommomDialog(ResetPsdActivity.this, R.style.dialog, "重置后，密码为：888888，是否重置？");
                dialog.setTitle("重置密码");
                dialog.setOnDialogListener(new CommomDialog.OnDialogClickListener() {
                    @Override
                    public void onSureClickListener() {
                        doRequest(account);
                    }

                    @Override
                    public void onCancelClickListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Sends bustype=changepwd, the account as lgn_name and the fixed password as new_pwd; an empty
     * account is sent as is. enqueue returns at once and the callbacks run off the main thread.
     */
    private void doRequest(String account) {
        final OkHttpClient client = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("bustype", "changepwd");
        builder.add("lgn_name", account);
        builder.add("new_pwd", "888888");
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(UrlPath.URL_HEAD_PATH).post(body).build();
        final Gson gson = new Gson();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("msg","onFailure："+e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A response body can be read only once, so it is kept in str for both the log and
                // the parse.
                String str = response.body().string();
                Log.d("resetPsd",str);
                BaseJasonBean bean;
                try {
                    bean = gson.fromJson(str, BaseJasonBean.class);
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                if (bean == null) {
                    onFailure(response.request(), new IOException("no answer: " + str));
                    return;
                }
                // Only status "1" counts as success; any other status falls through with no
                // message to the user.
                if(bean.getStatus().equals("1")) {
                    // the callback runs on a worker thread; UI work goes to the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ResetPsdActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
                            // clear removes every key in the userInfo file, so nothing saved there
                            // survives the reset; commit writes the change synchronously before
                            // the screen closes.
                            SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                            // Result 2 tells the caller the reset succeeded.
                            setResult(2);
                            finish();
                        }
                    });
                }

            }
        });
    }
}
