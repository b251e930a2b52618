/*
 * Adapter for the popup menu of home functions: style shift, order management and room management.
 * updateHomeRole builds the rows from four parallel resource arrays and drops the order row for
 * role -1. updateStyle selects which label and icon each row shows. Each row view is tagged with
 * its function index, and one shared click listener handles every row, so the listener tells rows
 * apart by that tag.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.device.list.R;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.ViewHolder> {
    /**
     * These indexes point into the resource arrays and are the tag values stored on row views.
     */
    public final static int INDEX_STYLE_SHIFT = 0;
    public final static int INDEX_ORDER = 1;
    public final static int INDEX_ROOM_MANAGER = 2;


    private LayoutInflater mInflater;
    private Context mContext;
    private List<FuncItemBean> funcItemBeans;
    private View.OnClickListener mOnClickListener;

    /**
     * 样式切换、排序管理、房间管理。
     */
    private static int[] RES_FUNC_NAME_STYLE_FEW = {R.string.sl_homepage_grid_sort, R.string.homepage_device_management_title , R.string.sl_homepage_room_manager};
    /**
     * This array and the next two run parallel to the one above and are indexed by the INDEX
     * constants. updateHomeRole loops over the length of the few-style name array and reads the
     * same index from all four, so the arrays must stay equal in length.
     */
    private static int[] RES_FUNC_ICON_STYLE_FEW= {R.drawable.home_device_grid_icon, R.drawable.homepage_client_order, R.drawable.homepage_room_manager};
    private static int[] RES_FUNC_NAME_STYLE_MULTI = {R.string.sl_homepage_list_sort, R.string.homepage_device_management_title , R.string.sl_homepage_room_manager};
    private static int[] RES_FUNC_ICON_STYLE_MULTI= {R.drawable.home_device_list_icon, R.drawable.homepage_client_order, R.drawable.homepage_room_manager};

    /**
     * Starts as few style. updateStyle only changes this field and does not notify the adapter, so
     * rows show the new style only after the caller refreshes them.
     */
    private Style mCurStyle = Style.TYPE_FEW;


    public FuncAdapter(Context context, View.OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mOnClickListener = listener;
        mContext = context;
        funcItemBeans = new ArrayList<>();
    }

    /**
     * Sentinel starting value, so the first updateHomeRole call with any other role builds the
     * list. Until then the list is empty and getItemCount returns 0.
     */
    private int role = -999;

    /**
     * Rebuilds the rows only when the role changes; repeating the same role keeps the current
     * list. Role -1 yields two rows (indexes 0 and 2), and any other role yields all three.
     */
    public void updateHomeRole(int role) {
        if(this.role != role) {
            this.role = role;
            if(funcItemBeans == null) {
                funcItemBeans = new ArrayList<>();
            }
            funcItemBeans.clear();
            for(int i = 0; i < RES_FUNC_NAME_STYLE_FEW.length; i++) {
                // The empty branch is how the order row is skipped for role -1.
                if(this.role == -1 && i == INDEX_ORDER) {

                }else {
                    FuncItemBean bean = new FuncItemBean();
                    bean.index = i;
                    bean.funcName = RES_FUNC_NAME_STYLE_FEW[i];
                    bean.funcMultName = RES_FUNC_NAME_STYLE_MULTI[i];
                    bean.funcIcon = RES_FUNC_ICON_STYLE_FEW[i];
                    bean.funcMultIcon = RES_FUNC_ICON_STYLE_MULTI[i];

                    funcItemBeans.add(bean);
                }
            }

        }

    }

    public void updateStyle(Style style) {
        mCurStyle = style;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same listener goes on every row; onBindViewHolder later tags the row with its index
        // for that listener to read.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.homepage_item_pop_window_func, parent, false));
        if(mOnClickListener != null) {
            holder.itemView.setOnClickListener(mOnClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(funcItemBeans == null) {
            return;
        }
        // Position and function index can differ. With role -1, position 1 holds the room manager
        // row, index 2.
        FuncItemBean bean = funcItemBeans.get(position);
        holder.update(bean, mCurStyle);
        // Content descriptions are chosen by function index, not by position, so they follow the
        // row content when the order row is absent.
        if (bean.index == INDEX_ORDER){
            holder.itemView.setContentDescription(mContext.getString(R.string.auto_test_homepage_devicesort));
        } else if (bean.index == INDEX_ROOM_MANAGER){
            holder.itemView.setContentDescription(mContext.getString(R.string.auto_test_homepage_roommanage));
        }
    }

    @Override
    public int getItemCount() {
        if(funcItemBeans != null) {
            return funcItemBeans.size();
        }
        return 0;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private ImageView mIvIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_func_title);
            mIvIcon = itemView.findViewById(R.id.iv_func_icon);
        }

        public void update(FuncItemBean bean, Style style) {
            if(bean == null) {
                return;
            }
            itemView.setTag(bean.index);
            // TYPE_FEW uses the few-style label and icon; every other style uses the multi-style
            // pair.
            if(style == Style.TYPE_FEW) {
                mTvTitle.setText(bean.funcName);
                mIvIcon.setImageResource(bean.funcIcon);
            }else {
                mTvTitle.setText(bean.funcMultName);
                mIvIcon.setImageResource(bean.funcMultIcon);
            }
        }
    }

    /**
     * Holds string and drawable resource ids for one row in both styles, plus its function index.
     */
    static class FuncItemBean {
        public int index;
        public int funcName;
        public int funcMultName;
        public int funcIcon;
        public int funcMultIcon;

    }
}
