/*
 * Builds a reusable list screen. onCreateView captures the activity and inflates the subclass
 * layout, initView wires the adapter, load-more footer, empty view and pull-to-refresh, and then
 * initData runs. Subclasses fill the shared data list through clearAllData and addAll, call
 * notifyDataChange, and report state through emptyLoading, emptyLoadSuccess or emptyLoadFailure.
 * GeneralAdapter reads the same list for its count, view types and binding. emptyState is shared
 * between showEmptyState and notifyDataChange, so a loading or failure overlay stays up across an
 * adapter refresh. EventBus registration spans onStart to onStop and only happens when the
 * subclass has public onEvent methods.
 */
package com.seldevo.yuandian.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevo.yuandian.R;
import com.seldevo.yuandian.adapter.base.BaseViewHolder;
import com.seldevo.yuandian.http.HttpRequestClient;
import com.seldevo.yuandian.http.entity.RequestAction;
import com.seldevo.yuandian.service.PayService;
import com.seldevo.yuandian.view.AlmightyRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 列表页面的基类：列表、空视图（加载中/空/失败重试）、加载更多、下拉刷新、请求与 EventBus
 */
public abstract class BaseListFragment extends Fragment implements HttpRequestClient.RequestListener {

    /**
     * 列表自身的条目类型从此值起编号，避开 UltimateViewAdapter 的头部和底部类型
     */
    private static final int ITEM_TYPE_OFFSET = 100;
    /**
     * The three states of the empty view. emptyState holds one of them, and notifyDataChange uses
     * it to decide whether to re-show the overlay.
     */
    private static final int EMPTY_LOADING = 0, EMPTY_SUCCESS = 1, EMPTY_FAILURE = 2;

    /**
     * Backing list for GeneralAdapter: the adapter item count is its size, and items may be of any
     * type, so subclasses cast them in initItemData.
     */
    protected List<Object> data = new ArrayList<>();
    protected Activity parentActivity;
    protected AlmightyRecyclerView recyclerView;
    protected GeneralAdapter mGeneralAdapter;
    protected View root;
    protected DisplayMetrics outMetrics;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected LocalBroadcastManager lbm;
    protected PayService payService = new PayService();
    /**
     * Cleared by onRefresh whenever a new first page is requested.
     */
    protected boolean isMaxPage;
    protected TextView tvEmptyViewHint;
    protected Button btnEmptyViewToShopping;

    private View emptyView, loadMoreView;
    /**
     * Starts as EMPTY_SUCCESS so that a notifyDataChange before any state call does not force the
     * empty view over the list.
     */
    private int emptyState = EMPTY_SUCCESS;

    protected abstract int getFragmentLayoutId();

    /**
     * type is the value from getItemType, with ITEM_TYPE_OFFSET already removed by the adapter.
     */
    protected abstract int getItemLayoutResId(int type);

    protected abstract BaseViewHolder getViewHolder(View itemView, int type);

    /**
     * Called only for a BaseViewHolder whose position indexes into data, so position < data.size()
     * always holds here.
     */
    protected abstract void initItemData(BaseViewHolder holder, int position);

    /**
     * Runs once from onCreateView after initView, so recyclerView, the adapter and the empty view
     * already exist.
     */
    protected abstract void initData();

    /**
     * The default of 0 gives every row the same layout. The adapter adds ITEM_TYPE_OFFSET before
     * handing the type to RecyclerView.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Returning false means no footer is installed and no load-more listener is set.
     */
    protected boolean isEnableLoadMore() {
        return true;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(parentActivity);
    }

    protected void onItemClick(RecyclerView parent, View itemView, int position) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before initView, because getLayoutManager and the footer inflation use
        // parentActivity.
        parentActivity = getActivity();
        outMetrics = getResources().getDisplayMetrics();
        lbm = LocalBroadcastManager.getInstance(parentActivity);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(getFragmentLayoutId(), container, false);
        initView(root);
        initData();
        return root;
    }

    protected void initView(View parentView) {
        // The layout from getFragmentLayoutId must contain an AlmightyRecyclerView with this id;
        // otherwise the cast or the calls that follow fail.
        recyclerView = (AlmightyRecyclerView) parentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        mGeneralAdapter = new GeneralAdapter();
        // Inflated even when load-more is off, because setLoadMoreText and disableLoadMore touch
        // it unconditionally.
        loadMoreView = LayoutInflater.from(parentActivity).inflate(R.layout.layout_load_more, null);
        if (isEnableLoadMore()) {
            mGeneralAdapter.setCustomLoadMoreView(loadMoreView);
        }
        recyclerView.setAdapter(mGeneralAdapter);
        if (isEnableLoadMore()) {
            recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    // 第一页到达前列表只有底部视图，此时不加载下一页
                    if (!data.isEmpty()) {
                        // Forwards to the fragment's own loadMore, which subclasses override to
                        // request the next page.
                        BaseListFragment.this.loadMore(itemsCount, maxLastVisiblePosition);
                    }
                }
            });
            recyclerView.enableLoadmore();
        }
        bindEmptyView(recyclerView);
        // Refresh is on by default. A subclass can turn it off by calling
        // setEnableSwipeRefresh(false) after super.initView.
        setEnableSwipeRefresh(true);
    }

    /**
     * 列表为空时显示的视图（加载中、暂无数据、失败重试）
     */
    protected void bindEmptyView(UltimateRecyclerView view) {
        // Repeat calls keep the first empty view and its retry listener.
        if (emptyView != null) {
            return;
        }
        view.setEmptyView(R.layout.layout_empty_view);
        emptyView = view.findViewById(R.id.layout_empty_view);
        tvEmptyViewHint = (TextView) emptyView.findViewById(R.id.tv_empty_view_hint);
        btnEmptyViewToShopping = (Button) emptyView.findViewById(R.id.btn_empty_view_to_shopping);
        // The retry button invokes the public no-argument reLoad on this fragment by reflection,
        // so a subclass override is what runs.
        clickReloadButton(this, "reLoad");
    }

    protected void setEnableSwipeRefresh(boolean enable) {
        // mPtrFrameLayout is provided by AlmightyRecyclerView's custom swipe-to-refresh setup.
        PtrFrameLayout ptrFrameLayout = recyclerView.mPtrFrameLayout;
        ptrFrameLayout.setEnabled(enable);
        // Disabling also drops the handler, so no refresh callback can start.
        ptrFrameLayout.setPtrHandler(!enable ? null : new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs on the UI thread. Subclasses override onRefresh, call super to reset the
                // footer, and then request page one.
                onRefresh();
            }
        });
    }

    /**
     * 下拉刷新：子类重新请求第一页
     */
    public void onRefresh() {
        isMaxPage = false;
        if (isEnableLoadMore()) {
            recyclerView.enableLoadmore();
            // Puts the footer back after disableLoadMore, and shows it with its spinner again.
            mGeneralAdapter.swipeCustomLoadMoreView(loadMoreView);
            setLoadMoreText(null);
        }
    }

    /**
     * Reached only once data is non-empty. The base version does nothing.
     */
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
    }

    /**
     * 不再加载更多，列表底部显示 text
     */
    protected void disableLoadMore(String text) {
        recyclerView.disableLoadmore();
        mGeneralAdapter.swipeCustomLoadMoreView(loadMoreView);
        setLoadMoreText(text);
    }

    private void setLoadMoreText(String text) {
        // A null text shows the spinner with blank text; any other text hides the spinner. For
        // example, disableLoadMore("done") leaves only "done" visible.
        loadMoreView.findViewById(R.id.pb_load_more).setVisibility(text == null ? View.VISIBLE : View.GONE);
        ((TextView) loadMoreView.findViewById(R.id.tv_load_more)).setText(text);
    }

    /**
     * Default no-op; it is the target of the retry button wired in bindEmptyView.
     */
    public void reLoad() {
    }

    protected void clearAllData() {
        // Does not notify the adapter; notifyDataChange must follow.
        data.clear();
    }

    protected void addAll(List<?> list) {
        // A null page is ignored, so a failed load leaves the existing rows unchanged.
        if (list != null) {
            data.addAll(list);
        }
    }

    protected void notifyDataChange() {
        mGeneralAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh indicator on every data change, whether or not a refresh was
        // running.
        recyclerView.mPtrFrameLayout.refreshComplete();
        // 加载中和失败时空视图盖在列表上
        if (emptyState != EMPTY_SUCCESS) {
            recyclerView.showEmptyView();
        }
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    protected void emptyLoading() {
        showEmptyState(EMPTY_LOADING);
    }

    protected void emptyLoadSuccess() {
        showEmptyState(EMPTY_SUCCESS);
        // With EMPTY_SUCCESS already set, an empty list shows the no-data hint; otherwise the
        // overlay is hidden.
        if (data.isEmpty()) {
            recyclerView.showEmptyView();
        } else {
            recyclerView.hideEmptyView();
        }
    }

    protected void emptyLoadFailure(String message, String buttonText) {
        showEmptyState(EMPTY_FAILURE);
        ((TextView) emptyView.findViewById(R.id.tv_empty_view_failure)).setText(message);
        ((Button) emptyView.findViewById(R.id.btn_empty_view_reload)).setText(buttonText);
    }

    private void showEmptyState(int state) {
        emptyState = state;
        // Each state shows one group: the spinner for loading, the hint and shopping button for
        // success, and the failure text and reload button for failure.
        emptyView.findViewById(R.id.pb_empty_view_loading).setVisibility(state == EMPTY_LOADING ? View.VISIBLE : View.GONE);
        tvEmptyViewHint.setVisibility(state == EMPTY_SUCCESS ? View.VISIBLE : View.GONE);
        btnEmptyViewToShopping.setEnabled(state == EMPTY_SUCCESS);
        // Alpha 0 together with disabled makes the button invisible and inert while keeping its
        // place in the layout.
        btnEmptyViewToShopping.setAlpha(state == EMPTY_SUCCESS ? 1 : 0);
        emptyView.findViewById(R.id.tv_empty_view_failure).setVisibility(state == EMPTY_FAILURE ? View.VISIBLE : View.GONE);
        emptyView.findViewById(R.id.btn_empty_view_reload).setVisibility(state == EMPTY_FAILURE ? View.VISIBLE : View.GONE);
        // Success neither shows nor hides the overlay here; emptyLoadSuccess decides that from
        // data.
        if (state != EMPTY_SUCCESS) {
            recyclerView.showEmptyView();
        }
    }

    /**
     * 失败视图的重试按钮调用 target 的 methodName 方法
     */
    protected void clickReloadButton(final Object target, final String methodName) {
        emptyView.findViewById(R.id.btn_empty_view_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getMethod finds only public methods with no parameters, including inherited
                    // ones. Any lookup or invocation error is rethrown and crashes on the click.
                    Method method = target.getClass().getMethod(methodName);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    protected void sendPostRequest(RequestAction requestAction) {
        // Passes this fragment as the listener, so the RequestListener callbacks arrive on the
        // main thread.
        HttpRequestClient.sendPostRequest(requestAction, this);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(parentActivity, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(parentActivity, cls).putExtras(bundle), requestCode);
    }

    protected void showShortToast(String message) {
        Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT).show();
    }

    protected String getResourceString(int id) {
        return getResources().getString(id);
    }

    protected Drawable getResourceDrawable(int id) {
        return ContextCompat.getDrawable(parentActivity, id);
    }

    protected int getWindowHeight() {
        // outMetrics is captured in onCreateView, so this is valid only after the view has been
        // created.
        return outMetrics.heightPixels;
    }

    protected void postEventBus(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 只在页面可见时、且有 onEvent 方法时才注册 EventBus，发出的列表只到达正在显示的页面
     */
    private boolean hasEventMethods() {
        // getMethods lists public methods, including inherited ones. Any name starting with
        // "onEvent" is enough to register.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hasEventMethods()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters on every stop, whether or not onStart registered.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected class GeneralAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The single-argument form delegates with type ITEM_TYPE_OFFSET, which is list type 0.
            return onCreateViewHolder(parent, ITEM_TYPE_OFFSET);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types below the offset belong to the library's own views, such as the load-more
            // footer.
            if (viewType < ITEM_TYPE_OFFSET) {
                return super.onCreateViewHolder(parent, viewType);
            }
            // For example, if getItemType returns 2, viewType is 102 and getItemLayoutResId
            // receives 2.
            int type = viewType - ITEM_TYPE_OFFSET;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutResId(type), parent, false);
            return BaseListFragment.this.getViewHolder(itemView, type);
        }

        @Override
        public int getItemViewType(int position) {
            int type = super.getItemViewType(position);
            // Only NORMAL rows inside data are remapped. With 3 items, positions 0 to 2 become 100
            // plus their type, and the footer keeps the library's type.
            return type == VIEW_TYPES.NORMAL && position < data.size() ? ITEM_TYPE_OFFSET + getItemType(position) : type;
        }

        @Override
        public int getAdapterItemCount() {
            return data.size();
        }

        @Override
        public long generateHeaderId(int position) {
            // The same -1 for every position, so no header grouping.
            return -1;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Skips footer holders, which are the plain ViewHolder from getViewHolder.
            if (holder instanceof BaseViewHolder && position < data.size()) {
                initItemData((BaseViewHolder) holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not at bind time, so it follows
                        // later inserts and removals.
                        onItemClick(recyclerView.mRecyclerView, v, holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // No header view is ever created.
            return null;
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
