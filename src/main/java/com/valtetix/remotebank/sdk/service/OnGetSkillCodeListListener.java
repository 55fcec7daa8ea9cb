/*
 * Callback that returns the fetched list of SkillInfo entries to its caller.
 */
package com.valtetix.remotebank.sdk.service;

import com.valtetix.remotebank.sdk.model.SkillInfo;

import java.util.List;

public interface OnGetSkillCodeListListener {

    void onResult(List<SkillInfo> skillCodeBeans);

}
