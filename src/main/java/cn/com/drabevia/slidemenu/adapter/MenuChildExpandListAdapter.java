/*
 * Backs an expandable side-menu list from a JSON array of group objects. Each group has a
 * "titleName" map and an optional "badge" map, both keyed by the language code read at
 * construction, plus an optional "subItems" array of child objects. Group rows show a title, a
 * badge and an indicator that rotates when the group has children. Child rows show a title with
 * extra margins around the first and last child. Child clicks pass the child's JSON object to the
 * listener from setListener. getGroupView also sets the shared titleDescription field, which child
 * rows reuse as their accessibility description.
 */
package cn.com.drabevia.slidemenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.drabedor.commonlib.ViewAccessibilityManager;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.slidemenu.R;
import cn.com.drabevia.slidemenu.api.OnItemClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MenuChildExpandListAdapter extends BaseExpandableListAdapter {

    private String TAG = "MenuExpandListAdapter";

    private final Context context;

    private JSONArray data;
    /**
     * Language key used to pick text from titleName and badge maps; read only in the constructors,
     * so a later language change needs a new adapter.
     */
    private String lag;
    /**
     * Null until the first getGroupView call, which sets it from the system language. Child rows
     * use whatever value the most recent group row left.
     */
    String titleDescription = null;
    /**
     * May be null, in which case child clicks are ignored.
     */
    private OnItemClickListener<JSONObject> listener;

    /**
     * Leaves data unset. setData must supply data before the list asks for counts or
     * views.
     */
    public MenuChildExpandListAdapter(Context context) {
        this.context = context;
        lag = CommonHelper.getCurrentLangauage(context);
    }

    public MenuChildExpandListAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
        lag = CommonHelper.getCurrentLangauage(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        JSONObject jsonObject = data.getJSONObject(groupPosition);
        if (jsonObject == null){
            return null;
        }
        if (!jsonObject.containsKey("subItems")){
            return null;
        }

        JSONArray jsonArray = jsonObject.getJSONArray("subItems");
        if (jsonArray == null){
            return null;
        }

        return jsonArray.getJSONObject(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public static interface CallBack {
        void onItemClick();
    }

    private CallBack clickCallBack;

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;

        // Inflates and caches the row's views once, then reuses them through the tag when the list
        // recycles the row.
        if (convertView == null){
            childHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.el_thirdlevel_item_layout, parent, false);
            childHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_child_menu);
            childHolder.v_indicate = convertView.findViewById(R.id.thirdlevel_indicator);
            childHolder.tv_badge = (TextView)convertView.findViewById(R.id.tv_child_badge);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = null;

        try {
            // Any missing level throws and is caught, leaving jsonObject null, so the row is
            // returned without rebinding text or click handling.
            jsonObject = data.getJSONObject(groupPosition).getJSONArray("subItems").getJSONObject(childPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null){
            JSONObject titleName = jsonObject.getJSONObject("titleName");
            if (titleName != null){
                childHolder.tv_title.setText(titleName.getString(lag));
                // Uses titleDescription as set by the latest group row, not necessarily this
                // child's group.
                ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(childHolder.tv_title,childHolder.tv_title.getText().toString(),titleDescription);

                LinearLayout.LayoutParams indicateLayoutParams = (LinearLayout.LayoutParams)childHolder.v_indicate.getLayoutParams();
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) childHolder.tv_title.getLayoutParams();
                int margin = context.getResources().getDimensionPixelSize(R.dimen.y18);
                // Example with three children: child 0 gets indicator top margin y18 and bottom 0,
                // child 1 gets 0 for both, and child 2 gets bottom y18. A single child gets both
                // margins. The title always gets a top margin and gets a bottom margin only when
                // it is the last child.
                if (childPosition == 0){
                    indicateLayoutParams.topMargin = margin;
                }else {
                    indicateLayoutParams.topMargin = 0;
                }
                titleLayoutParams.topMargin = margin;

                if (childPosition == getChildrenCount(groupPosition) - 1){
                    indicateLayoutParams.bottomMargin = margin;
                    titleLayoutParams.bottomMargin = margin;

                }else {
                    indicateLayoutParams.bottomMargin = 0;
                    titleLayoutParams.bottomMargin = 0;
                }

                childHolder.v_indicate.setLayoutParams(indicateLayoutParams);
            }
            // A final copy is needed so the anonymous click listener can capture the current item.
            final JSONObject finalJsonObject = jsonObject;
            // A new click listener is set on every bind, so a recycled row reports its current
            // item. The listener field is read at click time, so calling setListener after binding
            // still takes effect.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(finalJsonObject);
                    }

                }
            });

        }

        return convertView;
    }

    public void setListener(final OnItemClickListener<JSONObject> listener) {
        this.listener = listener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group object is missing, lacks "subItems", or holds a null array
        // there.
        JSONObject jsonObject = data.getJSONObject(groupPosition);
        if (jsonObject == null){
            return 0;
        }
        if (!jsonObject.containsKey("subItems")){
            return 0;
        }

        JSONArray jsonArray = jsonObject.getJSONArray("subItems");

        if (jsonArray == null){
            return 0;
        }
        return jsonArray.size();

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the raw element at the position, without the JSON-object conversion that the
        // other lookups use.
        return data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        // data must have been set; a null array here throws.
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;

        if (convertView == null) {
            parentViewHolder = new ParentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.el_child_item_layout, parent, false);
            parentViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_child_menu);
            parentViewHolder.iv_indicatior = (ImageView) convertView.findViewById(R.id.icon_select);
            parentViewHolder.tv_badge = (TextView) convertView.findViewById(R.id.tv_child_badge);

            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = data.getJSONObject(groupPosition);
        jsonObject.getString("icon");
        JSONObject itemTitle = jsonObject.getJSONObject("titleName");
        JSONObject badgeTitle = jsonObject.getJSONObject("badge");
        // The badge is hidden when the badge object is missing or has no text for the current
        // language, and is shown otherwise.
        if (badgeTitle == null || badgeTitle.getString(lag) == null) {
            parentViewHolder.tv_badge.setVisibility(View.GONE);
        } else {
            String badge = badgeTitle.getString(lag);
            parentViewHolder.tv_badge.setText(badge);
            parentViewHolder.tv_badge.setVisibility(View.VISIBLE);
        }
        if (itemTitle != null) {
            parentViewHolder.tv_title.setText(itemTitle.getString(lag));
        }


        // The description follows the system language ("sc", "tc", otherwise English), while the
        // titles follow lag, so the two can differ.
        String language = CommonHelper.getSystemLangauage();
        switch (language) {
            case "sc":
                titleDescription = context.getResources().getString(R.string.btn_type_sc);
                break;
            case "tc":
                titleDescription = context.getResources().getString(R.string.btn_type_tc);
                break;
            default:
                titleDescription = context.getResources().getString(R.string.btn_type_en);
                break;
        }
        // The indicator appears only when subItems is non-empty. When expanded it is rotated 180
        // and the description gets the close-item hint; when collapsed it is rotated 0 and gets
        // the open-item hint.
        if (jsonObject.getJSONArray("subItems") != null && jsonObject.getJSONArray("subItems").size() > 0){
            parentViewHolder.iv_indicatior.setVisibility(View.VISIBLE);
            if (isExpanded){

                parentViewHolder.iv_indicatior.setRotation(180);
                ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(parentViewHolder.tv_title,parentViewHolder.tv_title.getText().toString(),titleDescription+context.getResources().getString(R.string.pop_menu_close_item));
            }else {
                parentViewHolder.iv_indicatior.setRotation(0);
                ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(parentViewHolder.tv_title,parentViewHolder.tv_title.getText().toString(),titleDescription+context.getResources().getString(R.string.pop_menu_open_item));
            }

        }else {
            parentViewHolder.iv_indicatior.setVisibility(View.GONE);
            ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(parentViewHolder.tv_title,parentViewHolder.tv_title.getText().toString(),titleDescription);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }


    public void setData(JSONArray data) {
        // The list is notified so that counts and rows are re-read from the new array.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The constructor is private, but the enclosing adapter can still create holders.
     */
    public class ParentViewHolder {
        TextView tv_title;
        ImageView iv_indicatior;
        TextView tv_badge;

        private ParentViewHolder() {
        }
    }

    public class ChildViewHolder {
        TextView tv_title;
        View v_indicate;
        TextView tv_badge;

        private ChildViewHolder() {
        }
    }


    /**
     * 注册回调方法
     *
     * @param clickCallBack
     */
    public void setOnClickCallBack(CallBack clickCallBack) {
        // The callback is stored only; nothing in this adapter invokes it.
        this.clickCallBack = clickCallBack;
    }
}
