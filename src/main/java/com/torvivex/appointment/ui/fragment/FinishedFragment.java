/*
 * Shows a pull-to-refresh list of voyage items, each opening a detail dialog sized to 90% of the
 * screen. The list starts empty; each refresh replaces it with three fixed items built in code and
 * ends the refresh at once, since nothing is loaded asynchronously. The dialog is built without
 * the tapped item's data.
 */
package com.torvivex.appointment.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.torvivex.appointment.R;
import com.torvivex.appointment.bean.ItemBean;
import com.torvivex.appointment.ui.adapter.VoyageAdapter;
import com.torvivex.appointment.ui.dialog.VoyageDetailDialog;

import java.util.ArrayList;
import java.util.List;

public class FinishedFragment extends Fragment {
    private BGARefreshLayout bgaRefreshLayout;
    private RecyclerView listView;
    private List<ItemBean> mList = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished, null);
        // Created anew with each view and handed to the adapter, which then reads this same list.
        mList = new ArrayList<>();
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRl);
        listView = (RecyclerView) view.findViewById(R.id.rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //给item添加点击事件
        VoyageAdapter adapter = new VoyageAdapter(getContext(), mList, new VoyageAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int postion) {
                VoyageDetailDialog dialog = new VoyageDetailDialog(getContext(), getActivity());
                // The dialog is shown before its attributes are read and changed; setAttributes
                // then applies the new size to the live window.
                dialog.show();
                //获取屏幕的宽高
                Display d = getActivity().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                // For example, a 1920-pixel-tall display gives 1728, and the int cast drops any
                // fraction.
                p.height = (int) (d.getHeight() * 0.9);   //高度设置为屏幕的0.9
                p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
                dialog.getWindow().setAttributes(p);
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initBGARefreshLayout();
        return view;
    }

    private void initData() {
        // Clearing first keeps the list at exactly three items however many times the user
        // refreshes.
        mList.clear();
        ItemBean bean = new ItemBean();
        bean.setName("广州 黄埔港");
        bean.setCode("东莞 新沙港");
        bean.setTitle("港政1号");
        bean.setContent("2017/11/15");
        bean.setSelected(true);
        mList.add(bean);
        ItemBean bean1 = new ItemBean();
        bean1.setName("广州 黄埔港");
        bean1.setCode("广州 新港码头");
        bean1.setTitle("港政1号");
        bean1.setContent("2017/11/13");
        bean1.setSelected(true);
        mList.add(bean1);
        ItemBean bean2 = new ItemBean();
        bean2.setName("广州 鱼珠港");
        bean2.setCode("广州 黄埔港");
        bean2.setTitle("港政1号");
        bean2.setContent("2017/11/10");
        bean2.setSelected(true);
        mList.add(bean2);
        // The adapter is reached through the RecyclerView because the adapter variable is local to
        // onCreateView.
        listView.getAdapter().notifyDataSetChanged();
    }

    private void initBGARefreshLayout() {
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(viewHolder);
        bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                initData();
                // initData fills the list synchronously, so ending the refresh here happens after
                // the data is in place.
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Toast.makeText(getActivity(), "加载", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

}
