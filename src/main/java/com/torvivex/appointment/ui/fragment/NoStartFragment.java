/*
 * Shows a pull-to-refresh list of not-started voyage rows held in mList, over which the adapter is
 * built in onCreateView. The list stays empty until the first pull-down. Each refresh runs
 * initData, which clears the list, adds one fixed row and notifies the adapter, and then the
 * refresh indicator is ended. Tapping a row does nothing, and load-more only shows a toast.
 */
package com.torvivex.appointment.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.ItemBean;
import com.torvivex.appointment.ui.adapter.VoyageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 未开始航次
 */
public class NoStartFragment extends Fragment{

    /**
     * initData only clears it and adds to it. The list handed to the adapter in onCreateView is
     * therefore the one that changes.
     */
    private List<ItemBean> mList = null;
    private BGARefreshLayout bgaRefreshLayout;
    private RecyclerView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_start, null);
        // Created anew each time the view is built and before the adapter is made from it, so a
        // rebuilt view starts with an empty list.
        mList = new ArrayList<ItemBean>();

        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRl);
        listView = (RecyclerView) view.findViewById(R.id.rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        VoyageAdapter adapter = new VoyageAdapter(getContext(),mList, new VoyageAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Must follow the findViewById for bgaRefreshLayout above, since it sets that layout's
        // view holder and delegate.
        initBGARefreshLayout();
        return view;
    }

    /**
     * Replaces the contents with one hard-coded row. It notifies whatever adapter listView holds,
     * so it relies on onCreateView having set that adapter first.
     */
    private void initData(){
        mList.clear();

        ItemBean bean1 = new ItemBean();
        bean1.setName("广州 黄埔港");
        bean1.setCode("广州 新港码头");
        bean1.setTitle("港政1号");
        bean1.setContent("2017/11/15");
        mList.add(bean1);
        listView.getAdapter().notifyDataSetChanged();

    }
    private void initBGARefreshLayout(){
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                initData();
                // initData finishes before returning, so the indicator is ended only after the new
                // row is in place.
                refreshLayout.endRefreshing();

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Toast.makeText(getActivity(),"加载",Toast.LENGTH_SHORT).show();
                // Returns false after the toast, and no further rows are loaded.
                return false;
            }
        });
    }
}
