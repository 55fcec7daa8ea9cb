/*
 * Shows a fixed eight-question questionnaire in a RecyclerView and keeps at most one chosen option
 * per question. When the user confirms, it sends a custom notification through the shared
 * SessionController and closes. initData fills mList before the QuestionAdapter is built. The item
 * click listener updates two things together: the OptionBean flags inside mList, which the adapter
 * draws, and mCheckedData, which maps question position to option title. It then redraws the whole
 * list. The confirm handler only logs mCheckedData, and the message it sends has only its type id
 * set.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.model.OptionBean;
import com.valtetix.remotebank.sdk.model.QuestionEntity;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.video.adapter.QuestionAdapter;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;
import com.valtetix.remotebank.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：风险测评页面
 */
public class AssessmentActivity extends BaseBusinessActivity  {
    /**
     * Questions in display order, filled once by initData and passed to QuestionAdapter. The click
     * handler changes OptionBean checked flags in place inside these entries.
     */
    public List<QuestionEntity> mList = new ArrayList<>();
    /**
     * Maps a question's adapter position to the title of its selected option. The key is 0-based,
     * not the question's num. Unanswered questions have no entry, so the map's size equals the
     * number of answered questions.
     */
    public Map<Integer, String> mCheckedData = new HashMap<>();
    /**
     * Shared session used to send the completion notification. It is assigned in onCreate, so it
     * stays null until then.
     */
    public SessionController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        NavigationBar nb_navigation = findViewById(R.id.nb_navigation);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        controller = SessionController.getSharedInstance();

        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs the answers. For example, answering the first and third questions logs
                // key = 0 and key = 2.
                for (Map.Entry<Integer, String> integerStringEntry : mCheckedData.entrySet()) {
                    Integer integer = integerStringEntry.getKey();
                    String value = integerStringEntry.getValue();
                    Logger.e("key = " + integer + "; value = " + value);
                }
                // The message is serialized with fastjson with only a type id set. The screen then
                // finishes whether or not every question was answered, because the handler does
                // not check how many entries mCheckedData holds.
                EscapedMessage avKitMessage = new EscapedMessage();
                avKitMessage.setTypeId("3012");
                controller.sendCustomNotification(JSON.toJSONString(avKitMessage, false));
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // initData runs before the adapter is created. No notify call follows the eight inserts,
        // so this order is what makes the first draw show all questions.
        initData();
        QuestionAdapter questionAdapter = new QuestionAdapter(mList);
        recyclerView.setAdapter(questionAdapter);
        questionAdapter.setOnItemClickListener(new QuestionAdapter.onItemClickListener() {
            @Override
            public void onClick(int position, int index, boolean isChecked) {
                // position indexes mList and index indexes that question's option list. Both
                // values come from QuestionAdapter.
                List<OptionBean> option = mList.get(position).getOption();
                OptionBean optionBean = option.get(index);
                // Clearing every option first makes each question single-choice. Checking option 2
                // after option 4 leaves only option 2 checked. A call with isChecked false leaves
                // the whole question unchecked.
                for (OptionBean bean : option) {
                    bean.setChecked(false);
                }
                optionBean.setChecked(isChecked);

                // Keeps mCheckedData in step with the flags: a check overwrites any earlier title
                // for this position, and an uncheck removes the entry.
                if (isChecked) {
                    mCheckedData.put(position, optionBean.getTitle());
                } else {
                    mCheckedData.remove(position);
                }

                for (Map.Entry<Integer, String> integerStringEntry : mCheckedData.entrySet()) {
                    Integer integer = integerStringEntry.getKey();
                    String value = integerStringEntry.getValue();
                    Logger.e("key = " + integer + "; value = " + value);
                }

                // A full refresh is used because several option rows of the question may have
                // changed at once.
                questionAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds the eight questions. Each question's option ids start at 1, and every option starts
     * unchecked. Question five has three options and the rest have five. Only the first question
     * calls setType, with 1.
     */
    private void initData() {
        QuestionEntity questionEntity = new QuestionEntity();
        questionEntity.setTitle("您现在的年龄");
        questionEntity.setNum(1);
        questionEntity.setType(1);
        ArrayList<OptionBean> optionBeans = new ArrayList<>();
        optionBeans.add(new OptionBean(1, "29岁一下", false));
        optionBeans.add(new OptionBean(2, "30 - 39岁", false));
        optionBeans.add(new OptionBean(3, "40 - 49岁", false));
        optionBeans.add(new OptionBean(4, "50 - 59岁", false));
        optionBeans.add(new OptionBean(5, "60岁以上", false));
        questionEntity.setOption(optionBeans);


        QuestionEntity questionEntity2 = new QuestionEntity();
        questionEntity2.setTitle("您曾或现阶段持有过哪些金融产品？");
        questionEntity2.setNum(2);
        ArrayList<OptionBean> optionBeans2 = new ArrayList<>();
        optionBeans2.add(new OptionBean(1, "储蓄存款（定期或活期）+国债/保险+基金/信托+股票/期货", false));
        optionBeans2.add(new OptionBean(2, "储蓄存款（定期或活期）+股票/期货", false));
        optionBeans2.add(new OptionBean(3, "储蓄存款（定期或活期）+基金/信托", false));
        optionBeans2.add(new OptionBean(4, "储蓄存款（定期或活期）+国债/保险", false));
        optionBeans2.add(new OptionBean(5, "储蓄存款", false));
        questionEntity2.setOption(optionBeans2);

        QuestionEntity questionEntity3 = new QuestionEntity();
        questionEntity3.setTitle("假如您半年钱投资的理财产品亏损了20%,对您今后生活的影响？");
        questionEntity3.setNum(3);
        ArrayList<OptionBean> optionBeans3 = new ArrayList<>();
        optionBeans3.add(new OptionBean(1, "完全没关系", false));
        optionBeans3.add(new OptionBean(2, "基本没影响，压力主要来自心理方面", false));
        optionBeans3.add(new OptionBean(3, "日后生活质量会有些下降，但合理安排后仍能实现既定计划（如无法按计划买房买车）", false));
        optionBeans3.add(new OptionBean(4, "影响日后生活，无法完成某些重要计划（如无法按计划买房买车）", false));
        optionBeans3.add(new OptionBean(5, "对日后生活造成重大影响（如造成养老金损失）", false));
        questionEntity3.setOption(optionBeans3);

        QuestionEntity questionEntity4 = new QuestionEntity();
        questionEntity4.setTitle("当您进行投资理财产品时（例如投资基金），您能接收一年内损失多少？");
        questionEntity4.setNum(4);
        ArrayList<OptionBean> optionBeans4 = new ArrayList<>();
        optionBeans4.add(new OptionBean(1, "15%以上", false));
        optionBeans4.add(new OptionBean(2, "15%", false));
        optionBeans4.add(new OptionBean(3, "10%", false));
        optionBeans4.add(new OptionBean(4, "3%", false));
        optionBeans4.add(new OptionBean(5, "1%", false));
        questionEntity4.setOption(optionBeans4);

        QuestionEntity questionEntity5 = new QuestionEntity();
        questionEntity5.setTitle("您当理财目标是？");
        questionEntity5.setNum(5);
        ArrayList<OptionBean> optionBeans5 = new ArrayList<>();
        optionBeans5.add(new OptionBean(1, "资金迅速成长", false));
        optionBeans5.add(new OptionBean(2, "资产稳健成长", false));
        optionBeans5.add(new OptionBean(3, "避免资产损失", false));
        questionEntity5.setOption(optionBeans5);


        QuestionEntity questionEntity6 = new QuestionEntity();
        questionEntity6.setTitle("在选择投资对象时，您更倾向于下列哪类投资品种？");
        questionEntity6.setNum(6);
        ArrayList<OptionBean> optionBeans6 = new ArrayList<>();
        optionBeans6.add(new OptionBean(1, "期货/外汇买卖", false));
        optionBeans6.add(new OptionBean(2, "股票/基金", false));
        optionBeans6.add(new OptionBean(3, "投资于房地产", false));
        optionBeans6.add(new OptionBean(4, "黄金", false));
        optionBeans6.add(new OptionBean(5, "定期存款", false));
        questionEntity6.setOption(optionBeans6);


        QuestionEntity questionEntity7 = new QuestionEntity();
        questionEntity7.setTitle("进行投资后，您会觉得决定太仓促而后悔不已吗？");
        questionEntity7.setNum(7);
        ArrayList<OptionBean> optionBeans7 = new ArrayList<>();
        optionBeans7.add(new OptionBean(1, "对自己当决定很有信心", false));
        optionBeans7.add(new OptionBean(2, "不担心", false));
        optionBeans7.add(new OptionBean(3, "有点担心", false));
        optionBeans7.add(new OptionBean(4, "十分担忧", false));
        optionBeans7.add(new OptionBean(5, "非常担心投资结果", false));
        questionEntity7.setOption(optionBeans7);


        QuestionEntity questionEntity8 = new QuestionEntity();
        questionEntity8.setTitle("您现在职业的稳定性？");
        questionEntity8.setNum(8);
        ArrayList<OptionBean> optionBeans8 = new ArrayList<>();
        optionBeans8.add(new OptionBean(1, "很稳定", false));
        optionBeans8.add(new OptionBean(2, "较稳定", false));
        optionBeans8.add(new OptionBean(3, "不稳定（频繁跳槽）", false));
        optionBeans8.add(new OptionBean(4, "极不稳定", false));
        optionBeans8.add(new OptionBean(5, "无业", false));
        questionEntity8.setOption(optionBeans8);


        // The order of these adds fixes positions 0 to 7, and those positions become the keys of
        // mCheckedData.
        mList.add(questionEntity);
        mList.add(questionEntity2);
        mList.add(questionEntity3);
        mList.add(questionEntity4);
        mList.add(questionEntity5);
        mList.add(questionEntity6);
        mList.add(questionEntity7);
        mList.add(questionEntity8);
    }

}
