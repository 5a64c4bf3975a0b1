/*
 * Shows a pull-to-refresh list of in-progress voyage rows held in mList, over which the adapter is
 * built in onCreateView. A pull-down refresh runs initData, which clears the list, adds one fixed
 * row flagged as selected and notifies the adapter. Until the first pull the list is empty.
 * Tapping a row opens a detail dialog and then resizes its window to 90% of the default display's
 * width and height. Load-more only shows a toast.
 */
package com.torvivex.appointment.ui.fragment;

import android.os.Bundle;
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

/**
 * 进行中航次
 */
public class ProcessingFragment extends Fragment {

    /**
     * Filled only by initData and never reassigned after onCreateView, so the adapter built over
     * it sees each refresh.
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
        View view = inflater.inflate(R.layout.fragment_processing, null);
        mList = new ArrayList<ItemBean>();

        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bgaRl);
        listView = (RecyclerView) view.findViewById(R.id.rv);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        VoyageAdapter adapter = new VoyageAdapter(getContext(),mList, new VoyageAdapter.onRecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is shown first. Its window attributes are then read, changed and
                // written back.
                VoyageDetailDialog dialog = new VoyageDetailDialog(getContext(),getActivity());
                dialog.show();
                //设置宽高
                Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                // Example: on a 1080×1920 display the height becomes (int)(1920*0.9)=1728 and the
                // width (int)(1080*0.9)=972. The int cast drops any fraction.
                p.height = (int) (d.getHeight() * 0.9);   // 高度设置位屏幕的0.9
                p.width = (int) (d.getWidth() * 0.9);    // 宽度设置为屏幕的0.9
                dialog.getWindow().setAttributes(p);     // 设置生效
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        initBGARefreshLayout();
        return view;
    }

    /**
     * Replaces the contents with a single row and notifies the adapter set on listView in
     * onCreateView, so it cannot run before that view exists.
     */
    private void initData(){
        mList.clear();

        ItemBean bean1 = new ItemBean();
        bean1.setName("广州 黄埔港");
        bean1.setCode("东莞 新沙港");
        bean1.setTitle("港政1号");
        bean1.setContent("2017/11/15");
        bean1.setSelected(true);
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
                // initData completes before this line, so the indicator stops only after the row
                // is added.
                refreshLayout.endRefreshing();

            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                Toast.makeText(getActivity(),"加载",Toast.LENGTH_SHORT).show();
                // Returns false after the toast, and nothing more is loaded.
                return false;
            }
        });
    }

}
