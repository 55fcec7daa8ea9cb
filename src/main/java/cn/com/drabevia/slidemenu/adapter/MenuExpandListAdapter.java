/*
 * Feeds a two-level ExpandableListView from a fastjson array in which each JSONObject entry is a
 * menu row and each JSONArray entry is a block of login tip cards built in code. The constructor
 * that takes data appends the lastLoginTip array from currentData as one more group when some tip
 * in it has a title or content key. A menu row with subItems gets one child view holding a nested
 * ExpandableListView driven by MenuChildExpandListAdapter, which works as an accordion and sends
 * leaf clicks to the listener set by setListener. Group rows show an icon, a localized title, an
 * optional badge and an expand arrow with matching accessibility text.
 */
package cn.com.drabevia.slidemenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.drabedor.commonlib.ViewAccessibilityManager;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.slidemenu.R;
import cn.com.drabevia.slidemenu.api.OnItemClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Rows are inflated fresh on every getGroupView and getChildView call instead of reusing
 * convertView, so a view holder only carries lookups within one call.
 */
public class MenuExpandListAdapter extends BaseExpandableListAdapter {
    private String TAG = MenuExpandListAdapter.class.getSimpleName();
    /**
     * Group list whose entries are either menu JSONObjects or tip JSONArrays; every count and view
     * method branches on which kind sits at a position.
     */
    private JSONArray data;
    private final Context context;
    /**
     * Language key used to read the row title out of each titleName object; only the
     * three-argument constructor sets it.
     */
    private String lag;
    /**
     * Receives clicks on leaf entries of the nested lists; it must be set before any such click,
     * as the inner handlers call it without a null check.
     */
    private OnItemClickListener<JSONObject> listener;
    private CallBack clickCallBack;
    private JSONObject currentData;


    /**
     * Leaves data null, so setData has to run before the list asks for its group count.
     */
    public MenuExpandListAdapter(Context context) {

        this.context = context;
    }


    /**
     * currentData must be non-null. The tip array is added to the same JSONArray object passed in,
     * so the caller's array grows by one group.
     */
    public MenuExpandListAdapter(Context context, JSONArray data, JSONObject currentData) {

        this.context = context;
        this.data = data;
        this.currentData = currentData;
        lag = CommonHelper.getCurrentLangauage(context);
        Object lastLoginTip = currentData.get("lastLoginTip");
        if (canAddLoginTipToData(lastLoginTip)) {
            // Appended at the end, so the tip block renders after every menu row.
            this.data.add(lastLoginTip);
        }
    }




    public void setOnClickCallBack(CallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface CallBack {
        public void onItemClick();
    }



    /**
     * True only if some JSONObject entry has a title or content key: [5,
     * {"backgroundColor":"#FF0000"}, {"title":"Hi"}] passes on its third entry, while [5,
     * {"backgroundColor":"#FF0000"}] does not. Keys are checked for presence only, so a key mapped
     * to null still counts.
     */
    private boolean canAddLoginTipToData(Object lastLoginTip) {
        if (lastLoginTip == null || !(lastLoginTip instanceof JSONArray)) {
            return false;
        }

        JSONArray data = (JSONArray) lastLoginTip;

        if (data.size() == 0) {

            return  false;
        }


        /**
         * 只有当有 title 或 content 时才需要展示提示
         */
        boolean needShow = false;
        for (int i = 0; i < data.size(); i++) {
            Object loginTip = data.get(i);
            if (loginTip == null || !(loginTip instanceof JSONObject)) {
                continue;
            }
            JSONObject loginTipObj = (JSONObject) loginTip;
            if (loginTipObj.containsKey("title") || loginTipObj.containsKey("content")) {
                needShow = true;
            }
        }
        return needShow;

    }


    /**
     * Returns null when objects is null, when no entry has a title or content, or when anything
     * throws. A non-object entry is skipped, and an unparsable backgroundColor falls back to
     * white.
     */
    private static LinearLayout addLoginTips(Activity context, JSONArray objects) {


        // Full-width, wrap-height column that stacks one rounded card per tip.
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.setOrientation(LinearLayout.VERTICAL);

        try {
            container.removeAllViews();
            if(objects == null)
            {
                return null;
            }

            for (int i = 0; i < objects.size(); i++) {



                if (!(objects.get(i) instanceof JSONObject)) {
                    continue;
                }
                JSONObject object = (JSONObject) objects.get(i) ;
                String title = object.getString("title");
                String content = object.getString("content");
                String backgroundColor= object.getString("backgroundColor");


                if(backgroundColor == null)
                {
                    backgroundColor = "#FFFFFFFF";
                }

                GradientDrawable gd=new GradientDrawable();//创建drawable
                // 8dp corners in pixels; the float from dpToInt is kept because setCornerRadius
                // takes a float.
                gd.setCornerRadius(dpToInt(8,context));
                try {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read,
                    // which lands in the white fallback instead of dropping the whole block.
                    gd.setColor(Color.parseColor(backgroundColor));
                } catch (RuntimeException colorError) {
                    gd.setColor(Color.WHITE);
                }



                // Set once the card gets a title or content view; a card with neither is never
                // attached.
                boolean exit = false;






                LinearLayout item = new LinearLayout(context);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                // Margins are keyed on the raw index: for two tips the first card gets 20dp top
                // and the second 10dp top plus 20dp bottom, and a lone tip gets 20dp on both.
                // Skipped non-object entries still count, so a trailing non-object entry leaves no
                // card with the bottom margin.
                params.rightMargin = params.leftMargin = (int) dpToInt(20,context);
                params.topMargin = (int) dpToInt(20,context);

                if(i != 0)
                {
                    params.topMargin = (int) dpToInt(10,context);
                }

                if(i == objects.size() - 1)
                {
                    params.bottomMargin = (int) dpToInt(20,context);
                }


                item.setOrientation(LinearLayout.VERTICAL);
                item.setLayoutParams(params);

                item.setBackground(gd);


                if(title != null)
                {
                    exit = true;

                    TextView textView = new TextView(context);
                    textView.setText(title);
                    textView.setTextColor(Color.BLACK);

                    textView.setTypeface(null, Typeface.BOLD);

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  15);
                    LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(-2, -2);
                    subParams.rightMargin = subParams.leftMargin =subParams.topMargin = (int) dpToInt(0,context);
                    textView.setLayoutParams(subParams);

                    item.addView(textView);

                }

                if(content != null)
                {
                    TextView textView = new TextView(context);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  15);
                    textView.setTextColor(Color.parseColor("#FF4A4A4A"));
                    textView.setText(content);
                    LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(-2, -2);
                    subParams.rightMargin = subParams.leftMargin = (int) dpToInt(0,context);
                    // Content sits 5dp under a title, or 15dp from the card top when there is no
                    // title.
                    if(exit)
                    {
                        subParams.topMargin = (int) dpToInt(5,context);
                    }else{
                        subParams.topMargin = (int) dpToInt(15,context);
                    }
                    subParams.bottomMargin = (int) dpToInt(0,context);
                    textView.setLayoutParams(subParams);
                    item.addView(textView);

                    exit = true;
                }

                if(exit)
                {
                    container.addView(item);
                }
            }
            // When no card was attached the method returns null instead of an empty layout.
            if(container.getChildCount()> 0)
            {
                container.setVisibility(View.VISIBLE);
            }else{
                container = null;
            }


        }catch (Exception e)
        {
            return null;
        }


        return container;
    }



    /**
     * Replaces the group list and redraws; the login tip is not appended here.
     */
    public void setData(JSONArray data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Tip blocks have no children.
        Object item = data.get(groupPosition);
        if(item != null && item instanceof JSONArray)
        {
            return  0;
        }


        JSONObject parentItem = data.getJSONObject(groupPosition);
        if(parentItem == null)
        {
            return 0;
        }
        if(!parentItem.containsKey("subItems"))
        {
            return 0;
        }

        JSONArray childItem = parentItem.getJSONArray("subItems");
        if(childItem == null)
        {
            return 0;
        }



        // Any non-null subItems array yields exactly one child, even an empty one, because all
        // sub-entries render inside that single nested list view; for subItems [] the count is
        // still 1.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole subItems array, not one entry of it, matching the single child
        // reported by getChildrenCount; childPosition is not used.
        Object item = data.get(groupPosition);
        if(item != null && item instanceof JSONArray)
        {
            return  null;
        }


        JSONObject parentItem = data.getJSONObject(groupPosition);
        if(parentItem == null)
        {
            return null;
        }

        if(!parentItem.containsKey("subItems"))
        {
            return null;
        }
        JSONArray childItem = parentItem.getJSONArray("subItems");
        if(childItem == null)
        {
            return null;
        }
        return childItem;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With hasStableIds false and getCombinedChildId returning 0, these ids do not identify
        // rows across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Object item = data.get(groupPosition);


        if(item != null && item instanceof JSONArray)
        {
            // Builds the tip cards; the context must be an Activity for this cast, and null comes
            // back when no card had text.
            return addLoginTips((Activity) this.context,(JSONArray) item);
        }



        ParentViewHolder parentViewHolder = new ParentViewHolder();
        convertView = LayoutInflater.from(this.context).inflate(R.layout.el_item_layout, parent,false);
        parentViewHolder.iv_icon =  (ImageView) convertView.findViewById(R.id.menu_icon);
        parentViewHolder.tv_title =  (TextView) convertView.findViewById(R.id.menu_title);
        parentViewHolder.tv_reddot =  (TextView) convertView.findViewById(R.id.menu_reddot);
        parentViewHolder.iv_indicatior = (ImageView)convertView.findViewById(R.id.icon_select);
        convertView.setTag(parentViewHolder);

        parentViewHolder = (ParentViewHolder) convertView.getTag();



        JSONObject item2 = data.getJSONObject(groupPosition);


        String icon = item2.getString("icon");
        JSONObject titleName = item2.getJSONObject("titleName");
        JSONObject  params = item2.getJSONObject("params");



        // A missing or unknown icon name yields 0 from getIdentifier, leaving the layout's default
        // image in place.
        int iconResourceId = getDrawableResByName(this.context,icon);
        if(iconResourceId != 0)
        {
            parentViewHolder.iv_icon.setImageResource(iconResourceId);

        }

        if(titleName != null)
        {
            parentViewHolder.tv_title.setText(titleName.getString(lag));
        }

        if(params != null)
        {
            String reddot = params.getString("reddot");


            // -1 shows a small dot without a number
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)parentViewHolder.tv_reddot.getLayoutParams();
            // Defaults for the numbered badge, 0dp top and 18dp tall, which the -1 branch below
            // overrides.
            layoutParams.topMargin = DPtoInt(0);
            layoutParams.height = DPtoInt(18);

            // reddot "3" shows an 18dp badge reading 3; "-1" shows a blank 10dp dot pushed down
            // 5dp; null, empty, "0" or other negatives hide it. A non-numeric string makes
            // Integer.parseInt throw NumberFormatException out of this method.
            if(!TextUtils.isEmpty(reddot) && Integer.parseInt(reddot) > 0)
            {
                parentViewHolder.tv_reddot.setVisibility(View.VISIBLE);
                parentViewHolder.tv_reddot.setText(reddot);
            }else if(!TextUtils.isEmpty(reddot) && Integer.parseInt(reddot) == -1)
            {
                layoutParams.topMargin = DPtoInt(5);
                layoutParams.height = DPtoInt(10);
                parentViewHolder.tv_reddot.setVisibility(View.VISIBLE);
                parentViewHolder.tv_reddot.setText("");
            }else{
                parentViewHolder.tv_reddot.setVisibility(View.GONE);
            }
            parentViewHolder.tv_reddot.setLayoutParams(layoutParams);
        }



        // Picks a spoken prefix from the system language: "sc" and "tc" map to their own strings
        // and anything else to English; the open or close hint is then appended to it.
        String languageCode = CommonHelper.getSystemLangauage();
        String localLanguage;
        switch (languageCode) {
            case "sc":
                localLanguage = this.context.getResources().getString(R.string.btn_type_sc);
                break;
            case "tc":
                localLanguage = this.context.getResources().getString(R.string.btn_type_tc);
                break;
            default:
                localLanguage = this.context.getResources().getString(R.string.btn_type_en);
                break;
        }

        // The arrow shows only for a non-empty subItems array, so a row with subItems [] has no
        // arrow even though getChildrenCount reports one child for it.
        if(item2.getJSONArray("subItems") != null && item2.getJSONArray("subItems").size() >0)
        {
            parentViewHolder.iv_indicatior.setVisibility(View.VISIBLE);
            if(isExpanded)
            {

                // Turns the arrow over while open and announces the close hint; collapsed rows
                // announce the open hint.
                parentViewHolder.iv_indicatior.setRotation(180);

                ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(parentViewHolder.tv_title,
                        parentViewHolder.tv_title.getText().toString(),
                        localLanguage + this.context.getResources().getString(R.string.pop_menu_close_item));


            }else {

                parentViewHolder.iv_indicatior.setRotation(0);

                ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(parentViewHolder.tv_title,
                        parentViewHolder.tv_title.getText().toString(),
                        localLanguage + this.context.getResources().getString(R.string.pop_menu_open_item));
            }


        }else{
            parentViewHolder.iv_indicatior.setVisibility(View.GONE);
            ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(parentViewHolder.tv_title,
                    parentViewHolder.tv_title.getText().toString(),
                    localLanguage);
        }





        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object item = data.get(groupPosition);
        if(item != null && item instanceof JSONArray)
        {
            // Tip blocks have no child content, so convertView is handed back untouched.
            return  convertView;
        }

        convertView = LayoutInflater.from(this.context).inflate(R.layout.el_child_item_el, parent,false);
        ExpandableListView expandableListView = (ExpandableListView) convertView.findViewById(R.id.child_expand);

        JSONArray jsonObjectE=null;
        try {
             // Caught so a group without a readable subItems array still returns the inflated,
             // empty child layout.
             jsonObjectE= data.getJSONObject(groupPosition).getJSONArray("subItems");

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        if(jsonObjectE != null)
        {
            MenuChildExpandListAdapter menuChildExpandListAdapter = new MenuChildExpandListAdapter(context,jsonObjectE);
            menuChildExpandListAdapter.setListener(new OnItemClickListener<JSONObject>() {
                @Override
                public void onItemClick(JSONObject item) {
                    MenuExpandListAdapter.this.listener.onItemClick(item);
                }
            });
            expandableListView.setAdapter(menuChildExpandListAdapter);
            // Final copy captured by the click handler below.
            final JSONArray finalItem = jsonObjectE;
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // A sub-entry is a leaf when subItems is missing, null or empty; its object
                    // goes to the listener and the click is consumed so the nested list does not
                    // try to expand it.
                    if(!finalItem.getJSONObject(groupPosition).containsKey("subItems") ||
                            finalItem.getJSONObject(groupPosition).getJSONArray("subItems") == null ||
                            finalItem.getJSONObject(groupPosition).getJSONArray("subItems").size() == 0 )
                    {
                        MenuExpandListAdapter.this.listener.onItemClick(finalItem.getJSONObject(groupPosition));
                        return true;
                    }else{

                        if(parent.isGroupExpanded(groupPosition))
                        {
                            parent.collapseGroup(groupPosition);
                        }else{
                           // Accordion behaviour: every other nested group is collapsed before
                           // this one opens without animation and scrolls into view, so with group
                           // 0 open, clicking group 2 collapses 0 and then opens 2.
                           closeExpandItem(groupPosition,expandableListView,menuChildExpandListAdapter);
                           parent.expandGroup(groupPosition,false);
                           expandableListView.smoothScrollToPosition(groupPosition);
                        }

                    }

                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * Walks every group of the nested adapter and collapses all but cPosition; collapsing a group
     * that is already closed changes nothing.
     */
    private void closeExpandItem(int cPosition, ExpandableListView expandableListView, MenuChildExpandListAdapter menuChildExpandListAdapter) {
        for(int i =0 ; i< menuChildExpandListAdapter.getGroupCount();i++)
        {
            if(i != cPosition)
            {
                expandableListView.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }


    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Every child shares combined id 0.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }


    /**
     * 获取相应名字的drawable
     *
     * @param context
     * @param name    图片名字
     * @return drawable 资源 id
     */
    public static int getDrawableResByName(Context context, String name) {
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }


    /**
     * Holds the four views of el_item_layout for one getGroupView call.
     */
    public class ParentViewHolder{
        ImageView iv_icon;
        TextView tv_reddot;
        TextView tv_title;
        ImageView iv_indicatior;

        private ParentViewHolder() {}
    }
    public class ChildViewHolder{
        ExpandableListView expandableListView;
        TextView tv_badge;

        private ChildViewHolder() {}
    }



    public void setListener(OnItemClickListener<JSONObject> listener) {
        this.listener = listener;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Counts tip groups too, so the list is not empty when only the login tip was appended.
        return data.isEmpty();
    }

    /**
     * Truncates toward zero: 5dp at density 1.5 gives 7.5, returned as 7px.
     */
    private int DPtoInt(int dp)
    {
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, this.context.getResources().getDisplayMetrics());
        return x;
    }


    /**
     * Returns the unrounded float pixel value, and callers cast to int where a layout param needs
     * it; at density 2.0, 20dp gives 40.0.
     */
    private static float dpToInt(float dp,Context context)
    {
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return x;
    }
}
