/*
 * Lists reservation history rows read from the database and refreshed by a swipe. A swipe clears
 * the shown list. A background thread then fetches the history rows and, for each row, queries the
 * peers with that row's surveyed date, storing their count as the row's number of people. The
 * thread then posts message 1 to the handler, which copies the rows into the shown list on the
 * handler's thread and stops the spinner. Tapping a row opens a detail screen with the row's
 * position and, when present, its peer list. Nothing loads before the first swipe.
 */
package com.torvivex.appointment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.PeerPeopleBean;
import com.torvivex.appointment.db.CrewDao;
import com.torvivex.appointment.ui.activity.ReservationDetailActivity;
import com.torvivex.appointment.ui.adapter.ReservationHistoryAdapter;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReservationHistoryFragment extends Fragment{

    private SwipeRefreshLayout refreshLayout;

    /**
     * The adapter's list. It is never reassigned: initData clears it, and handleMessage refills
     * it, both outside the worker thread.
     */
    private List<ReservationHistoryBean> list = new ArrayList<>();
    /**
     * Set by the worker thread before it sends message 1, and read by the handler when that
     * message arrives.
     */
    private List<ReservationHistoryBean> tempList;
    private ReservationHistoryAdapter adapter;
    /**
     * The peer list of the row being counted in initData.
     */
    private List<PeerPeopleBean> peerPeopleBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_history, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_res);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ReservationHistoryAdapter(getActivity(),list,
                new ReservationHistoryAdapter.onRecyclerViewItemClick() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(),ReservationDetailActivity.class);
                        // position indexes list, the same list the adapter shows, so the extras
                        // describe the tapped row.
                        intent.putExtra("position", position);
                        // The tapped row's own peers, by its surveyed date as in initData. The extra
                        // is attached only when the list is non-null and non-empty.
                        List<PeerPeopleBean> peerPeopleBeanList = CrewDao.getInstance(getActivity())
                                .queryNumOfPeerPeople(list.get(position).getSurveyedDate());
                        if (peerPeopleBeanList!=null){
                            if (peerPeopleBeanList.size()!=0){
                                intent.putExtra("peerPeopleBeanList", (Serializable) peerPeopleBeanList);
                            }
                        }
                        startActivity(intent);
                    }
                });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_res);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("refreshLayout","============");
                // Each swipe starts a new query. The spinner is turned off only when the handler
                // receives message 1.
                initData();
            }
        });
        return view;

    }

    private void initData(){
        // Cleared before the query starts (and the adapter told so). It is refilled in handleMessage
        // once the worker thread posts message 1.
        list.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, and every refresh fetches a new list rather than
                // reusing the last one.
                tempList = CrewDao.getInstance(getActivity()).queryReservationHistoryList();
                if (tempList!=null){
                    if (tempList.size()!=0){
                        // Each row costs one more query. For example, three history rows mean
                        // three peer queries, and a row with two peers gets its count stored as
                        // the text "2".
                        for (int i=0;i<tempList.size();i++){
                            String surveyedDate = tempList.get(i).getSurveyedDate();
                            peerPeopleBeanList = CrewDao.getInstance(getActivity()).queryNumOfPeerPeople(surveyedDate);
                            Log.d("peerPeopleBeanList",""+peerPeopleBeanList.size());
                            tempList.get(i).setNumOfPeople(""+peerPeopleBeanList.size());

                        }
                    }
                }
                Log.d("tempList ",""+tempList.size());

                Message msg = new Message();
                // 1 is the only value that handleMessage acts on.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. handleMessage runs there, where list and the views are also changed.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Appends rather than replaces. initData emptied list before starting the
                    // thread, so after one refresh it holds only the rows just fetched.
                    list.addAll(tempList);
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
