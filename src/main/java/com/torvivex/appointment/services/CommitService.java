/*
 * Uploads queued check-in records to the server one at a time. commit() reads the waiting list
 * from CrewDao and starts an asynchronous reverse-geocode of the first record's position. The
 * geocode listener stores the address and calls doNet(), which packs that record's image and
 * passes control to handler. handler uploads the image; on a status of 1 it passes the reply to
 * submitHandler, which posts the sign-in form and, on success, deletes the row and calls commit()
 * for the next one. Every step reads list.get(0), and an empty list stops the service.
 */
package com.torvivex.appointment.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CheckInImgJsonBean;
import com.torvivex.appointment.net.jsonbean.CheckInRequestJsonBean;
import com.torvivex.appointment.net.path.UrlPath;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CommitService extends Service {
    private com.loopj.android.http.AsyncHttpClient client;
    private GeocodeSearch search;
    /**
     * Formatted address from the latest reverse-geocode, or "" when the search gave no result;
     * sent as the addr form field.
     */
    private String addr;
    private CheckInImgJsonBean checkInImgJsonBean;
    /**
     * Multipart body built by doNet() and read later by handler; it holds one record's image at a
     * time.
     */
    private RequestParams params;
    private AppCompatActivity activity;
    /**
     * Queue snapshot from the last commit(); element 0 is the record that every later step works
     * on.
     */
    private List<CheckInHistoryJsonBean.ItemsBean> list;
    private String[] positions;
    private int count;
    /**
     * Server-side path of the uploaded image, taken from the upload reply and sent with the
     * sign-in form.
     */
    private String img_path;
    /**
     * Read from preferences in doNet() and reused in submitHandler, both as a form field and as
     * the key for the stored image.
     */
    private String personNum;
    /**
     * Built with the looper of the thread that constructs the service. Message content is ignored:
     * any message starts one upload of params.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            client.post(UrlPath.URL_IMG_HEAD_PATH, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Gson gson = new Gson();
                    // Decodes the reply with the platform default charset.
                    String resultfrist = new String(bytes);
                    try {
                        checkInImgJsonBean = gson.fromJson(resultfrist, CheckInImgJsonBean.class);
                    } catch (JsonSyntaxException e) {
                        checkInImgJsonBean = null; // not JSON (an error page)
                    }
                    // Only a parsed reply with status 1 moves on to the sign-in step.
                    if (checkInImgJsonBean != null && checkInImgJsonBean.getStatus() == 1) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = checkInImgJsonBean;
                        submitHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.d("res", "失败");
                    // Code 21 tells the receiver to close its wait dialog and refresh; the row
                    // stays queued for a later run.
                    sendBroadcast(new Intent("insert").putExtra("code", 21));
                    stopSelf();
                }
            });
        }
    };
    /**
     * Second stage: sends the sign-in form for the record whose image handler just uploaded. Only
     * what == 1 is handled.
     */
    private Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CheckInImgJsonBean bean = (CheckInImgJsonBean) msg.obj;
                img_path = bean.getImg_path();
                String sign_date = list.get(0).getSign_date();
                String sign_position = list.get(0).getSign_position();
                String sign_flag = list.get(0).getSign_flag();

                final String person_img_id = SharedPreferencesUtil.getTempLateId(CommitService.this);
                OkHttpClient client = new OkHttpClient();
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("bustype", UrlPath.TYPE_SIGN);
                builder.add("person_num", personNum);
                builder.add("sign_date", sign_date);
                builder.add("sign_position", sign_position);
                // sign_flag is already a String; String.valueOf turns a null flag into the text
                // "null" instead of passing null.
                builder.add("sign_flag", String.valueOf(sign_flag));
                builder.add("person_img_id", person_img_id);
                builder.add("img_path", img_path);
                builder.add("addr", addr);
                Request request = new Request.Builder().url(UrlPath.URL_HEAD_PATH).post(builder.build()).build();
                Call call = client.newCall(request);
                // OkHttp runs these callbacks on a worker thread, so the follow-up commit() also
                // starts from there.
                call.enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.d("msg", "onFailure：" + e.toString());
                        sendBroadcast(new Intent("insert").putExtra("code", 21));
                        stopSelf();
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        // string() reads and closes the body, so it can be read only once.
                        final String responseStr = response.body().string();
                        Log.d("msg", "onResponse：" + responseStr);
                        Log.d("msg", "btn2_message_onResponse " + response.message().toString());
                        Gson gson = new Gson();
                        CheckInRequestJsonBean bean = null;
                        try {
                            bean = gson.fromJson(responseStr, CheckInRequestJsonBean.class);
                        } catch (JsonSyntaxException e) {
                            // not JSON (an error page): the row stays queued
                        }
                        if (bean != null && bean.getStatus() == 1) {
                            Intent intent = new Intent();
                            intent.setAction("insert");
                            intent.putExtra("code", 24);
                            sendBroadcast(intent);
                            // The queued row is deleted by its sign_date, which therefore acts as
                            // the record's key.
                            CrewDao.getInstance(CommitService.this).deleteOneWaitRecord(list.get(0).getSign_date());
                            // A sign_date written as <year>年<month>月<day>日 becomes
                            // <year>/<month>/<day>, and each run of three spaces is removed; the
                            // image row is stored under this slash form.
                            String date = list.get(0).getSign_date().replace("年", "/").replace("月", "/").replace("日", "").replace("   ", "");
                            // 存入签到照片数据
                            CrewDao.getInstance(CommitService.this).insertCheckInImg(personNum, date.trim(), list.get(0).getSign_img());
                            // Changes only the in-memory record; list is reloaded by the commit()
                            // call below.
                            list.get(0).setSign_status(bean.getSign_status());
                            list.get(0).getId();
                            // Repeats the whole chain for the next queued record until the queue
                            // is empty and the service stops.
                            commit();
                        }
                    }
                });
            }
        }
    };

    /**
     * No-argument constructor that the system uses when it starts the service.
     */
    public CommitService() {
    }

    public CommitService(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The listener must be set before commit() runs, because the geocode reply is what moves
        // the chain on to doNet().
        search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                addr = regeocodeResult == null ? "" : regeocodeResult.getRegeocodeAddress().getFormatAddress();
                doNet();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        commit();
        // If the process is killed, the system does not restart the service; it runs again only on
        // a new start.
        return START_NOT_STICKY;
    }

    private void commit() {
        list = CrewDao.getInstance(this).queryWaitCommitList();
        Log.d("submitListSize", list.size() + "");
        // Code 25 makes the receiver show a blocking wait dialog during the upload.
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.setAction("insert");
            intent.putExtra("code", 25);
            sendBroadcast(intent);
            String sign_position = list.get(0).getSign_position();
            Log.d("submitPosition", list.get(0).getSign_position() + "");
            // The position is split as latitude then longitude, so "30.5,114.3" becomes a point at
            // latitude 30.5 and longitude 114.3; a non-numeric part makes parseDouble throw.
            positions = sign_position.split(",");
            LatLonPoint point = new LatLonPoint(Double.parseDouble(positions[0]), Double.parseDouble(positions[1]));
            // Searches within 200 metres of the point, in AMap coordinates.
            RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
            search.getFromLocationAsyn(query);

        } else {
            // Empty queue: broadcasts code 23 on the wait action, then the service stops itself.
            Intent intent = new Intent();
            intent.setAction("wait");
            intent.putExtra("code", 23);
            sendBroadcast(intent);
            stopSelf();
        }
    }

    private void doNet() {

        client = new com.loopj.android.http.AsyncHttpClient();
        // Upload timeout of 300000 ms, i.e. five minutes.
        client.setTimeout(300000);
        params = new RequestParams();
        try {
            // A null image throws here; the exception is logged and the message below is still
            // sent, without a file part.
            InputStream inputStream = new ByteArrayInputStream(list.get(0).getSign_img());
            personNum = SharedPreferencesUtil.getPersonNum(CommitService.this);
            // File part named 10086, with personNum as its file name.
            params.put("10086", inputStream, personNum);
        } catch (Exception s) {
            Log.e("slg", s.toString());
            s.printStackTrace();
        }
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

}
