/*
 * Holds one survey question, with its number, title, type code, option list and answer list, as
 * public mutable fields with pass-through getters and setters and no validation.
 */
package com.valtetix.remotebank.sdk.model;

import java.util.List;

/**
 * @description 问卷调查Model
 */
public class QuestionEntity
{

    /**
     * The answer is kept as Integer values rather than OptionBean entries; it and option both stay
     * null until their setters run.
     */
    public List<Integer> answer;
    public int num;
    public List<OptionBean> option;
    public String title;
    public int type;

    public List<Integer> getAnswer()
    {
        return answer;
    }

    public int getNum()
    {
        return num;
    }

    public List<OptionBean> getOption()
    {
        return option;
    }

    public String getTitle()
    {
        return title;
    }

    public int getType()
    {
        return type;
    }

    public void setAnswer(List<Integer> answerX)
    {
        this.answer = answerX;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public void setOption(List<OptionBean> option)
    {
        this.option = option;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
