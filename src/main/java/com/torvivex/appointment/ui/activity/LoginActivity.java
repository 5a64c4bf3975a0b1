/*
 * Handles sign-in. If the saved "autoLogin" flag is set, it goes straight to the main screen.
 * Otherwise the login button either posts the credentials to the server, with the parsed reply
 * passed to the handler, or checks them against the local database when SharedPreferencesUtil
 * reports auto-login. Both paths store account, password, person number and template id in the
 * "userInfo" preferences and set autoLogin before opening the main screen. The reset-password
 * screen (request 3) and registration screen (request 7) report back through onActivityResult.
 */
package com.torvivex.appointment.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.R;
import com.torvivex.appointment.base.BaseActivity;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.io.IOException;

public class LoginActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPsd;
    private CrewJsonBean crewJsonBean;
    private String account;
    private String psd;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        //判断是否自动登录
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean autoLogin = sp.getBoolean("autoLogin", false);
        if (autoLogin) {
            intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPsd = (EditText) findViewById(R.id.et_login_pwd);
        findViewById(R.id.tv_forget_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, ResetPsdActivity.class), 3);
            }
        });
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAccount.setText("");
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Values are saved to fields before the empty check; that check reads the EditText
                // contents again.
                account = etAccount.getText().toString();
                psd = etPsd.getText().toString();
                if (!TextUtils.isEmpty(etAccount.getText()) && !TextUtils.isEmpty(etPsd.getText())) {
                    // 登陆验证
                    if (!SharedPreferencesUtil.isAutoLogin(LoginActivity.this)) {
                        OkHttpClient okHttpClient = new OkHttpClient();
                        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                        formEncodingBuilder.add("bustype", UrlPath.TYPE_LOGIN);
                        formEncodingBuilder.add("lgn_name", account);
                        formEncodingBuilder.add("lgn_pwd", psd);
                        String url = UrlPath.URL_HEAD_PATH;
                        Request request = new Request.Builder().url(url).post(formEncodingBuilder.build()).build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new com.squareup.okhttp.Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                Log.d("msg", "onFailure：" + e.toString());
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // Runs on an OkHttp worker thread, so the result goes to the
                                // handler and no views are touched here.
                                String json = response.body().string();
                                Gson gson = new Gson();
                                CrewJsonBean crewJsonBean;
                                try {
                                    crewJsonBean = gson.fromJson(json, CrewJsonBean.class);
                                } catch (JsonSyntaxException e) {
                                    crewJsonBean = null;
                                }
                                if (crewJsonBean == null) {
                                    // an error page or an empty body: a failed login, as when the server can't be reached
                                    onFailure(response.request(), new IOException("no login answer: " + json));
                                    return;
                                }
                                Log.d("onResponse", crewJsonBean.getStatus() + "");
                                // Message 1 carries the parsed bean to the main-thread handler.
                                Message message = new Message();
                                message.obj = crewJsonBean;
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        });
                    } else {
                        // The offline path compares the typed account and password with the local
                        // database only.
                        boolean isMatch = CrewDao.getInstance(LoginActivity.this).checkPsdIsMatch(account, psd);
                        if (isMatch) {
                            //通过账号获取模板ID
                            String templateId = CrewDao.getInstance(LoginActivity.this).queryTempLateIdByAccount(account);
                            String person_num = CrewDao.getInstance(LoginActivity.this).queryPersonNum(account);
                            // Writes the same keys as the server path, except that isFirstLogin is
                            // not set here.
                            SharedPreferences.Editor sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                            sp.putString("account", account);
                            sp.putString("psd", psd);
                            sp.putString("person_num", person_num);
                            sp.putString("template_id", templateId);
                            sp.putBoolean("autoLogin", true);
                            sp.commit();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "密码有误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(LoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        init();
    }

    /**
     * Runs on the main thread, so it can write preferences, start activities and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                crewJsonBean = (CrewJsonBean) msg.obj;
                // Status 1 means success and 2 means wrong credentials; any other status does
                // nothing.
                if (crewJsonBean.getStatus() == 1) {
                    // 说明登陆成功
                    // 把返回的登陆信息缓存到数据库中
                    CrewDao.getInstance(LoginActivity.this).addLoginInfo(crewJsonBean.getData());
                    //保存返回的账号信息在sharepreferences中
                    SharedPreferences.Editor sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
                    // Stores the account and password returned by the server, not the text typed
                    // into the fields.
                    sp.putString("account", crewJsonBean.getData().getLgn_name());
                    sp.putString("psd", crewJsonBean.getData().getLgn_pwd());
                    sp.putString("person_num", crewJsonBean.getData().getPerson_num());
                    sp.putString("template_id", crewJsonBean.getData().getTemplate_id());
                    sp.putBoolean("autoLogin", true);
                    // Only set by a server login; the local-database path leaves it unchanged.
                    sp.putBoolean("isFirstLogin", true);

                    sp.commit();
                    Intent intent = new Intent(LoginActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (crewJsonBean.getStatus() == 2) {
                    // 账号或密码错误
                    Toast.makeText(LoginActivity.this, "账号或密码错误",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

    };

    /**
     * The BaseActivity hooks below only log here.
     */
    @Override
    protected void initLogic() {
        Log.d("111", "initLogic");
    }

    @Override
    protected void initLocation() {
        Log.d("111", "initLocation");
    }

    @Override
    protected void initContent() {
        Log.d("111", "initContent");
    }

    @Override
    protected void initHead() {
        Log.d("111", "initHead");
    }

    /**
     * Called explicitly at the end of onCreate, and wires the title-bar action to open
     * registration with request code 7.
     */
    @Override
    protected void init() {
        Log.e("111", "---");
        TextView	mresign = (TextView) findViewById(R.id.tv_title_resign);
        mresign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LoginActivity.this, ResignActivity.class), 7);
            }
        });
    }

    /**
     * Set from the id_num extra returned by the registration screen.
     */
    public String idNum;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("Res_onActivityResult", "=============");
        // After registration (request 7, result 1), the returned id number fills the account field
        // and a fixed default password fills the password field.
        if (requestCode == 7 && resultCode == 1) {
            idNum = intent.getStringExtra("id_num");
            etAccount.setText(idNum);
            etPsd.setText("1234");
        }else if (requestCode == 3 && resultCode == 2){
            Log.d("LoginActivity", "=======");
            Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
        }
    }

}
