/*
 * Builds two capped lists of operation items from JSON: at most 3 for rightList and at most 2 for
 * bottomList. Array slots that are not objects, and items reporting isIncomplete, are skipped and
 * do not count toward the cap. A list stays null when its array is missing or empty. It is empty
 * but not null when the array holds only skipped entries, so callers must handle both.
 */
package com.mivaro.dreamhome.home.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationGroup {

    private List<OperationItem> rightList, bottomList;

    public OperationGroup(JSONObject jsonObject) {
        //右侧挂件
        JSONArray rightArray = jsonObject.optJSONArray("rightList");
        if (rightArray != null && rightArray.length() > 0) {
            rightList = new ArrayList<>();
            for (int i = 0; i < rightArray.length(); i++) {
                JSONObject object = rightArray.optJSONObject(i);
                if (object != null) {
                    OperationItem item = new OperationItem(object);
                    if (!item.isIncomplete()) {
                        rightList.add(item);
                        // Once the cap is reached, the loop stops reading. For example, with five
                        // entries where the second is incomplete, entries 1, 3 and 4 are kept and
                        // entry 5 is never read.
                        if (rightList.size() == 3) {
                            break;
                        }
                    }
                }
            }
        }

        //底部挂件
        JSONArray bottomArray = jsonObject.optJSONArray("bottomList");
        if (bottomArray != null && bottomArray.length() > 0) {
            bottomList = new ArrayList<>();
            for (int i = 0; i < bottomArray.length(); i++) {
                JSONObject object = bottomArray.optJSONObject(i);
                if (object != null) {
                    OperationItem item = new OperationItem(object);
                    if (!item.isIncomplete()) {
                        bottomList.add(item);
                        // Same rule as the right list, with a cap of 2.
                        if (bottomList.size() == 2) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public List<OperationItem> getRightList() {
        return rightList;
    }

    public List<OperationItem> getBottomList() {
        return bottomList;
    }

}
