/*
 * Takes a face photo with the system camera and routes the JPEG bytes by the launching intent's
 * "flag" extra. onCreate fires the capture once, and onActivityResult compresses the returned
 * thumbnail and then takes one of three paths: the two-step registration (uploadImg, then
 * register, whose outcome reaches the main thread through handler); a local save of a reservation
 * and its companions; or handing the bytes to CheckInService through AppGlobals.imageData.
 * crewBean is assigned only on the registration path, and uploadImg, register and handler all read
 * it, so they must run after it is set. Each branch of a camera result ends in finish(), some only
 * after the server answers.
 */
package com.torvivex.appointment.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.AppGlobals;
import com.torvivex.appointment.bean.CrewBean;
import com.torvivex.appointment.bean.PeerPeopleBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInImgJsonBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.services.CheckInService;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 用系统相机拍人脸照片。flag 4：注册；flag 6：预约；无 flag：签到（其余 extras 交给 CheckInService）
 */
public class CameraView extends Activity {
    /**
     * Request code for the camera; onActivityResult ignores results that carry any other code.
     */
    private static final int TAKE_PHOTO = 1;
    /**
     * Set from the "bean" extra only when flag is 4, then read later by the upload and
     * registration callbacks.
     */
    private CrewBean crewBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after a recreation the capture request is already pending, and
        // firing it again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO) {
            return;
        }
        // A cancelled capture or missing result data closes the screen with no upload and no save.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap under
        // the "data" extra, so that thumbnail is what gets sent or stored.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] img = out.toByteArray();
        // A missing flag reads as 0, which falls through to the check-in branch.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 4) {
            crewBean = (CrewBean) getIntent().getSerializableExtra("bean");
            uploadImg(img);
        } else if (flag == 6) {
            ReservationHistoryBean bean = (ReservationHistoryBean) getIntent().getSerializableExtra("bean");
            bean.setImg(img);
            CrewDao.getInstance(this).saveReservationHistory(bean);
            // The unchecked cast relies on the caller having put a List of PeerPeopleBean under
            // "list".
            CrewDao.getInstance(this).insertPeerPeople((List<PeerPeopleBean>) getIntent().getSerializableExtra("list"));
            // Returns result code 14 to the launching activity, after both database writes have
            // been made.
            setResult(14);
            finish();
        } else {
            // The photo goes into the static AppGlobals.imageData rather than into the service
            // intent, which carries only the extras copied next.
            AppGlobals.imageData = img;
            Intent service = new Intent(this, CheckInService.class);
            // Copies every extra of the launching intent, such as those
            // MyBDAbstractLocationListener adds, so the service gets the same check-in data.
            service.putExtras(getIntent());
            startService(service);
            finish();
        }
    }

    /**
     * 注册：先上传照片，再用照片路径在服务器上建立船员账号
     */
    private void uploadImg(byte[] img) {
        RequestParams requestParams = new RequestParams();
        // The photo is sent as a multipart stream under the part name "10086", with the crew
        // member's ID number as the file name.
        requestParams.put("10086", new ByteArrayInputStream(img), crewBean.getId_num());
        new AsyncHttpClient().post(UrlPath.URL_IMG_HEAD_PATH, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] binaryData) {
                CheckInImgJsonBean imgBean = null;
                try {
                    imgBean = new Gson().fromJson(new String(binaryData), CheckInImgJsonBean.class);
                } catch (JsonSyntaxException e) {
                    // not JSON (an error page): a failed upload
                }
                // Only status 1 counts as a successful upload; its img_path is then passed to
                // register.
                if (imgBean != null && imgBean.getStatus() == 1) {
                    register(imgBean.getImg_path());
                } else {
                    Toast.makeText(CameraView.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable error) {
                Toast.makeText(CameraView.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Posts the crew form, with bustype register and the uploaded image path, to URL_HEAD_PATH
     * through OkHttp. OkHttp runs its callbacks on a background thread, so the outcome goes to
     * handler as a message code instead of touching the UI here.
     */
    private void register(String imgPath) {
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("bustype", UrlPath.TYPE_REGISTER);
        formEncodingBuilder.add("person_name", crewBean.getName());
        formEncodingBuilder.add("sex", crewBean.getSex());
        formEncodingBuilder.add("phone", crewBean.getPhone());
        formEncodingBuilder.add("Id_num", crewBean.getId_num());
        formEncodingBuilder.add("certificate_num", crewBean.getLicense_num());
        formEncodingBuilder.add("post", crewBean.getPost());
        formEncodingBuilder.add("company", crewBean.getCompany());
        formEncodingBuilder.add("lgn_pwd", crewBean.getPwd());
        formEncodingBuilder.add("img_path", imgPath);
        Request request = new Request.Builder()
                .url(UrlPath.URL_HEAD_PATH)
                .post(formEncodingBuilder.build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure maps to code 0, the same code as a rejected registration.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                CrewJsonBean crewJsonBean = null;
                try {
                    crewJsonBean = new Gson().fromJson(response.body().string(), CrewJsonBean.class);
                } catch (JsonSyntaxException e) {
                    // not JSON (an error page): a failed registration
                }
                // The message code is the server's status, or 0 when the body is not JSON; handler
                // treats only 1 as success.
                handler.sendEmptyMessage(crewJsonBean == null ? 0 : crewJsonBean.getStatus());
            }
        });
    }

    /**
     * Created as a field of the activity, so it is bound to the main looper, and handleMessage can
     * safely show a Toast and call finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent intent = new Intent();
                intent.putExtra("id_num", crewBean.getId_num());
                // Returns result code 2 with the registered ID number under "id_num".
                setResult(2, intent);
                finish();
            } else {
                Toast.makeText(CameraView.this, "注册失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
