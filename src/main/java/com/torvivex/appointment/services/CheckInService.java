/*
 * Performs one check-in per start. onStartCommand reads coordinates, address and sailing flags
 * from the intent, derives the status to submit, and fills an ItemsBean with the person number,
 * formatted time, position and the photo in AppGlobals.imageData. With a network, doNet uploads
 * the photo, imgHandler posts the sign-in form with the returned image path, and handler applies
 * the reply; upload or submit failures other than a submit timeout reach handler's message 2,
 * which stores the record locally. Without a network the record is stored at once and the map,
 * track points and stored sign flag are updated immediately. Progress goes out as "insert"
 * broadcasts with codes, a "btn" broadcast with the new status and, on success, a "position"
 * broadcast.
 */
package com.torvivex.appointment.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.location.LocationClient;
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
import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.CheckInHistoryBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CheckInImgJsonBean;
import com.torvivex.appointment.net.jsonbean.CheckInRequestJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.ui.fragment.TrackFragment;
import com.torvivex.appointment.util.NetUtil;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Started-only service whose fields are shared by all callbacks of the current check-in and hold
 * the values of the latest start.
 */
public class CheckInService extends Service {


    /**
     * Both default to -1 when the starting intent lacks the extras, and that -1 then flows into
     * the position text and the track point.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Holds the pattern text until a successful submit, when handler rewrites it to slash form;
     * bean keeps the earlier text because it was set first.
     */
    private String signDate;
    private String district;
    private String personNum;
    /**
     * Latitude and longitude joined with " ,", e.g. 1.5 and 2.5 give "1.5 ,2.5".
     */
    private String location;
    private String addrStr;
    /**
     * Sent as the person_img_id form field.
     */
    private String tempLateId;
    /**
     * Image path returned by the photo upload and sent back as the img_path field.
     */
    private String img_path;
    private CheckInHistoryBean historyBean = new CheckInHistoryBean();
    public LocationClient mLocationClient = null;
    private int sailingStatus;
    /**
     * 31 and 32 select the status transitions in sailingStatusFirst and sailingStatusResult; -1
     * when the extra is absent.
     */
    private int btnFlag;
    /**
     * Record for this start: stored locally on the offline and failure paths, and given the server
     * sign status on success.
     */
    private CheckInHistoryJsonBean.ItemsBean bean;

    /**
     * Shared by all steps: first the incoming status, then the status submitted as sign_flag, then
     * the status after the check-in; both helpers overwrite it.
     */
    private int sailStatus;


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("onLocationChanged", "============");

        // Code 25 is announced before any work, so receivers hear of the attempt even if later
        // steps fail.
        Intent intent2 = new Intent();
        intent2.setAction("insert");
        intent2.putExtra("code", 25);
        sendBroadcast(intent2);
        btnFlag = intent.getIntExtra("btnFlag", -1);
        sailStatus = intent.getIntExtra("sailStatus", -1);
        district= intent.getStringExtra("district");
        Log.d("sailStatusLog", "sailStatus：" + sailStatus);
        latitude = intent.getDoubleExtra("latitude", -1);
        longitude = intent.getDoubleExtra("longitude", -1);
        addrStr= intent.getStringExtra("addrStr");
        // Normalised so the form field and local record carry an empty string instead of null.
        if(addrStr==null){
            addrStr="";
        }

        // The helper already stores its result in sailStatus; this assignment keeps the same
        // value.
        sailStatus = sailingStatusFirst();
        Log.d("sailStatusLog", "sailingStatus：" + sailStatus);
        String account = SharedPreferencesUtil.getAccount(this);
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(latitude)).append(" ,").append(String.valueOf(longitude));
        location = sb.toString();
        // The pattern puts four spaces between day and time and five at the end; handler's success
        // path relies on these counts when it rewrites the text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日    H:mm:ss     ");
        Date date = new Date(System.currentTimeMillis());
        signDate = simpleDateFormat.format(date);
        personNum = CrewDao.getInstance(this).queryPersonNum(account);

        bean = new CheckInHistoryJsonBean.ItemsBean();
        bean.setPerson_num(personNum);
        bean.setSign_date(signDate);
        bean.setSign_position(location);
        bean.setSign_flag(sailStatus + "");
        // The bean holds the global photo array itself, not a copy.
        bean.setSign_img(AppGlobals.imageData);
        bean.setAddr(addrStr);
        // Reads imageData.length, so a photo must already be in AppGlobals.imageData; a null array
        // throws here before anything is sent or saved.
        Log.d("bitMap", "setSign_img：" + AppGlobals.imageData.length);
        tempLateId = SharedPreferencesUtil.getTempLateId(this);
        if (NetUtil.checkNetWorkStatus(this)) {
            bean.setSign_type("1");
            doNet();
        } else {
            bean.setSign_type("2");
            bean.setSign_flag(sailStatus+"");


            Log.d("sailStatusLog", "sailStatus：NoNet, " + sailStatus);
            // Stored before the map and flag updates, so the record is kept even if a later step
            // throws.
            CrewDao.getInstance(this).saveWaitCheckInHistory(this, bean);

            // Uses AppGlobals.map and AppGlobals.trackFragment, which must be set up before the
            // service starts.
            fixedPoint(new LatLng(latitude, longitude));
            // Only statuses 0, 1 and 2 add a track point; 0 first clears the stored points so a
            // new track starts, and 3 (idle plus button 32) adds none. No district is known
            // offline, so an empty one is stored.
            if(sailStatus==0||sailStatus==1||sailStatus==2){
                if(sailStatus==0){
                    CrewDao.getInstance(this).deleteLatlngTable();
                }
                CrewDao.getInstance(this).insertLatLng(String.valueOf(latitude), String.valueOf(longitude), account,"");
            }
            ((TrackFragment) AppGlobals.trackFragment).initMap();

            // Computed after the submitted flag is fixed; see the traces in sailingStatusResult.
            sailStatus = sailingStatusResult();
            Log.d("sailStatusLog", "sailingStatus：NoNet, " + sailStatus);
            // Update first and insert only when no row matched, so each person number keeps one
            // flag row.
            int updateResult = CrewDao.getInstance(this).updateSignFlag(personNum, sailStatus);
            if (updateResult == 0) {
                CrewDao.getInstance(this).insertSignFlag(personNum, sailStatus);
            }
            Intent intent3 = new Intent();
            intent3.setAction("insert");
            intent3.putExtra("code", 24);
            // Code 24 means saved locally; the "btn" broadcast then carries the new status, which
            // may be -1.
            sendBroadcast(intent3);

            Intent intent4 = new Intent();
            intent4.setAction("btn");
            intent4.putExtra("sailingStatus", sailStatus);
            sendBroadcast(intent4);

            // Clears the global in-progress flag for the offline path; online, it is cleared in
            // handler's status 1 branch.
            AppGlobals.checkingIn = false;

            Toast.makeText(this, "已保存到本地", Toast.LENGTH_SHORT).show();

            stopSelf();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service to
        // redo the check-in.
        return START_NOT_STICKY;
    }



    /**
     * 根据当前航行状态和按钮标记确定签到时的航行状态
     */
    private int sailingStatusFirst() {
        int sailingStatus;

        // Traces: status 0 or -1 with button 32 gives 3; status 1 with button 31 gives 2, and with
        // 32 stays 1; every other case, e.g. status 2, keeps the incoming value.
        if (sailStatus == 0 || sailStatus == -1) {
            if (btnFlag == 32) {
                sailingStatus = 3;
            } else {
                sailingStatus = sailStatus;
            }
        } else if (sailStatus == 1) {
            if (btnFlag == 31) {
                sailingStatus = 2;
            } else if (btnFlag == 32) {
                sailingStatus = 1;
            } else {
                sailingStatus = sailStatus;
            }
        } else {
            sailingStatus = sailStatus;
        }
        // Written back so sailingStatusResult and the form's sign_flag see the submitted status.
        sailStatus = sailingStatus;
        return sailingStatus;
    }

    /**
     * 签到完成后的航行状态，无法转变时返回 -1
     */
    private int sailingStatusResult() {
        // Stays -1 when no transition applies, and the field is then left unchanged.
        int sailingStatus = -1;
        // Runs after sailingStatusFirst, so it sees the submitted status. Traces from the incoming
        // status: 0 with button 31 submits 0 and ends at 1; 1 with 31 submits 2 and ends at 0; 1
        // with 32 ends at 1; 0 with 32 submits 3 and returns -1, leaving sailStatus at 3.
        if (sailStatus == -1 || sailStatus == 0) {
            if (btnFlag == 31) {
                sailingStatus = 1;
                sailStatus = 1;
            }
        } else if (sailStatus == 1) {
            if (btnFlag == 31) {
                sailingStatus = 2;
                sailStatus = 2;
            } else if (btnFlag == 32) {
                sailingStatus = 1;
                sailStatus = 1;
            }
        } else if (sailStatus == 2) {
            // Status 2 ends at 0 whatever the button.
            sailingStatus = 0;
            sailStatus = 0;
        }
        return sailingStatus;
    }

    private void fixedPoint(LatLng point) {
        // Removes every overlay first, so only the new marker remains.
        AppGlobals.map.clear();
        BitmapDescriptor bitmapDescriptor
                = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location));
        AppGlobals.map.addMarker(new MarkerOptions().position(point).icon(bitmapDescriptor));
        // Zoom 19 with zero tilt and bearing, centred on the point.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 19, 0, 0));
        AppGlobals.map.moveCamera(cameraUpdate);
    }

    /**
     * Created with the service on the main thread, so its messages are handled there; message 1
     * comes only from a successful photo upload.
     */
    private Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CheckInImgJsonBean checkInImgJsonBean = (CheckInImgJsonBean) msg.obj;
                img_path = checkInImgJsonBean.getImg_path();
                OkHttpClient okHttpClient = new OkHttpClient();
                // Connect, read and write each wait at most 10 seconds.
                okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
                okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
                FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                Log.d("sailingStatusss", sailingStatus + "");
                formEncodingBuilder.add("bustype", UrlPath.TYPE_SIGN);
                formEncodingBuilder.add("person_num", personNum);
                formEncodingBuilder.add("sign_date", signDate);
                formEncodingBuilder.add("sign_position", location);
                // sign_flag is the status from sailingStatusFirst, not the final one.
                formEncodingBuilder.add("sign_flag", String.valueOf(sailStatus));
                formEncodingBuilder.add("person_img_id", tempLateId);
                formEncodingBuilder.add("img_path", img_path);
                formEncodingBuilder.add("addr", addrStr);
                Request request = new Request.Builder()
                        .url(UrlPath.URL_HEAD_PATH)
                        .post(formEncodingBuilder.build())
                        .build();
                // Callbacks run on an OkHttp worker thread, so results are passed to handler
                // instead of touching the UI here.
                okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.d("msg","onFailure："+e.toString());
                        // A timeout, direct or as the cause, is reported only by the code 53
                        // broadcast; any other I/O error goes to handler message 2, which stores
                        // the record locally.
                        if(e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException){
                            //发广播
                            Intent intent1 = new Intent();
                            intent1.setAction("insert");
                            intent1.putExtra("code", 53);
                            sendBroadcast(intent1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // A response body can be read only once, so the text is kept in a string
                        // for both logging and parsing.
                        String string = response.body().string();
                        Log.d("checkInMsg", "onResponse：" + string);
                        Log.d("msg", "btn2_message_onResponse " + response.message().toString());
                        Gson gson = new Gson();
                        CheckInRequestJsonBean checkJsonBeans = null;
                        try {
                            checkJsonBeans = gson.fromJson(string, CheckInRequestJsonBean.class);
                        } catch (JsonSyntaxException e) {
                            // not JSON (an error page): failed like no answer
                        }
                        // Gson returns null for an empty body, and a parse error leaves null too;
                        // both count as a failed submit.
                        if (checkJsonBeans == null) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        Message message = new Message();
                        message.what = 1;
                        message.obj = checkJsonBeans;
                        handler.sendMessage(message);
                    }
                });
            }
        }
    };

    /**
     * Message 1 carries the parsed submit reply; message 2 marks a failed upload or submit.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CheckInRequestJsonBean checkInRequestJsonBean = (CheckInRequestJsonBean) msg.obj;
                // Only status 1 runs the success path; status 2 shows a failure toast, and other
                // values are ignored.
                if (checkInRequestJsonBean.getStatus() == 1) {
                    // Worked example with placeholders: "Y年M月D日    H:mm:ss     " becomes "Y/M/D
                    // H:mm:ss     "; removing runs of three spaces leaves one middle and two
                    // trailing spaces, giving "Y/M/D H:mm:ss  ", which the trim below finishes.
                    String res = signDate.replace("年", "/").replace("月", "/").replace("日", "");
                    signDate = res.replace("   ", "");
                    fixedPoint(new LatLng(latitude, longitude));
                    Log.d("signFlag", sailStatus + "");
                    // Same track rule as the offline path, but the point is stored with the
                    // district.
                    if (sailStatus == 0 || sailStatus == 1 || sailStatus == 2) {
                        if (sailStatus == 0) {
                            CrewDao.getInstance(CheckInService.this).deleteLatlngTable();
                        }
                        String account = SharedPreferencesUtil.getAccount(CheckInService.this);
                        CrewDao.getInstance(CheckInService.this).insertLatLng(String.valueOf(latitude), String.valueOf(longitude), account,district);
                    }
                    ((TrackFragment) AppGlobals.trackFragment).initMap();


                    // Must run after the track step, which tests the submitted status rather than
                    // the final one.
                    sailStatus = sailingStatusResult();
                    // The photo is stored under the person number and the trimmed slash-form date.
                    CrewDao.getInstance(CheckInService.this).insertCheckInImg(personNum, signDate.trim(), AppGlobals.imageData);
                    int updateResult = CrewDao.getInstance(CheckInService.this).updateSignFlag(personNum, sailStatus);
                    if (updateResult == 0) {
                        CrewDao.getInstance(CheckInService.this).insertSignFlag(personNum, sailStatus);
                    }
                    Log.d("updateResult", updateResult + "");
                    AppGlobals.checkingIn = false;
                    // Removes the temporary photo under external storage if it exists.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/torvivex/img.jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    bean.setSign_status(checkInRequestJsonBean.getSign_status());
                    Log.d("bitMap", bean.getSign_img().length + "");
                    Intent intent = new Intent();
                    intent.setAction("insert");
                    intent.putExtra("code", 21);
                    sendBroadcast(intent);
                    // Shares the checked-in coordinates and district with receivers of the
                    // "position" action.
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction("position");
                    serviceIntent.putExtra("latitude", latitude);
                    serviceIntent.putExtra("longitude", longitude);
                    serviceIntent.putExtra("district", district);
                    CheckInService.this.sendBroadcast(serviceIntent);

                    Intent sailingIntent = new Intent();
                    sailingIntent.setAction("btn");
                    sailingIntent.putExtra("sailingStatus", sailStatus);
                    CheckInService.this.sendBroadcast(sailingIntent);


                    Toast.makeText(CheckInService.this, "签到成功", Toast.LENGTH_SHORT).show();
                    stopSelf();
                } else if (checkInRequestJsonBean.getStatus() == 2) {
                    // Status 2 still sends code 21, as success does, and shows a long toast.
                    Intent intent = new Intent();
                    intent.setAction("insert");
                    intent.putExtra("code", 21);
                    sendBroadcast(intent);
                    Toast.makeText(CheckInService.this, "签到失败！", Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == 2) {
                // 照片上传或签到提交失败：同无网络时一样保存到本地，网络恢复后由 CommitService 提交
                CrewDao.getInstance(CheckInService.this).saveWaitCheckInHistory(CheckInService.this, bean);
                // Code 24 is the same "saved locally" signal the offline path sends.
                Intent intent = new Intent();
                intent.setAction("insert");
                intent.putExtra("code", 24);
                sendBroadcast(intent);
                Toast.makeText(CheckInService.this, "已保存到本地", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        }
    };

    private void doNet() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // 100000 ms, i.e. 100 seconds, for the upload.
        asyncHttpClient.setTimeout(100000);
        RequestParams requestParams = new RequestParams();
        try {
            // Streams the photo bytes as a multipart file named after the stored person number; an
            // exception here is only logged, and the request is still sent.
            requestParams.put("10086", new ByteArrayInputStream(AppGlobals.imageData), SharedPreferencesUtil.getPersonNum(this));
        } catch (Exception e) {
            Log.e("slg", e.toString());
            e.printStackTrace();
        }
        asyncHttpClient.post(UrlPath.URL_IMG_HEAD_PATH, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] binaryData) {
                // Decoded with the platform default charset.
                String s = new String(binaryData);
                Log.d("onSuccess", s);
                Gson gson = new Gson();
                CheckInImgJsonBean checkInImgJsonBean = null;
                try {
                    checkInImgJsonBean = gson.fromJson(s, CheckInImgJsonBean.class);
                } catch (JsonSyntaxException e) {
                    // not JSON (an error page): a failed upload
                }
                // Only a parsed reply with status 1 leads on to the submit; anything else,
                // including non-JSON, is handled as a failure.
                if (checkInImgJsonBean != null && checkInImgJsonBean.getStatus() == 1) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = checkInImgJsonBean;
                    imgHandler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable error) {
                Log.d("res", "失败");
                // On a network or HTTP error, message 2 stores the record locally.
                handler.sendEmptyMessage(2);

            }
        });
    }

}
