/*
 * Runs the upkeep screen on top of ExpendEditActivity: the constructor sets the classify key,
 * layout and item picker, and onCreate adds the actual-paid and shop fields after super.onCreate,
 * reading the masterRecord the base holds. Picker results come back by request code: 1 carries the
 * picked items, which refill the type, money and actual-paid fields and are kept in items, and 2
 * carries a shop, whose uuid goes into masterRecord. fill adds the actual-paid check to the base
 * checks, and saveItems replaces the stored item rows with the picked ones.
 */
package com.brirorel.carbuddy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.SelType;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.utils.CommUtils;
import com.brirorel.carbuddy.utils.DataSyncUtils;
import com.brirorel.carbuddy.utils.DataUtils;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Adds, edits or deletes one upkeep record (RepairEditActivity: one repair record). Its items come
 * from MultiTypeSelActivity and are saved as MultiType rows under the record's uuid; their names
 * make the type_name and their amounts the money. The shop comes from SiteListActivity.
 */
public class UpkeepEditActivity extends ExpendEditActivity {

    private EditText et_rel_money, et_site;
    /**
     * The items picked on this visit; null keeps the stored ones.
     */
    private List<MultiType> items;

    /**
     * These run before onCreate, so the base class already sees them when its onCreate runs.
     */
    public UpkeepEditActivity() {
        classify = "upkeep";
        layout = R.layout.activity_upkeep_edit;
        typePicker = MultiTypeSelActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_rel_money = findViewById(R.id.et_rel_money);
        et_site = findViewById(R.id.et_site);
        // Only a stored record (id not 0) gets a prefilled actual-paid amount; a new one leaves
        // the field empty.
        if (masterRecord.getId() != 0) {
            // An actual-paid amount of 0 is unset and shows the money, as on the show screens.
            et_rel_money.setText(String.valueOf(masterRecord.getRel_money() == 0f ? masterRecord.getMoney() : masterRecord.getRel_money()));
        }
        // site_id holds a shop's uuid; with no matching Site the field stays empty.
        Site site = LitePal.where("uuid = ?", String.valueOf(masterRecord.getSite_id())).findFirst(Site.class);
        if (site != null) {
            et_site.setText(site.getName());
        }
        onTap(et_site, () -> select(SiteListActivity.class, classify, 2));
    }

    @Override
    protected int title() {
        return classify.equals("repair") ? R.string.record_repair : R.string.record_upkeep;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no RESULT_OK, so items stays null and saveItems keeps the
        // stored rows.
        if (resultCode == RESULT_OK && requestCode == 1) {
            items = ((SelType) data.getSerializableExtra("selType")).getMultiTypeList();
            List<String> names = new ArrayList<>();
            // Items of 120 and 80.5 give a money of 200.5, written to both money fields, and their
            // names joined with commas.
            float money = 0;
            for (MultiType multiType : items) {
                names.add(multiType.getType_name());
                money += multiType.getMoney();
            }
            et_type.setText(CommUtils.listToString(names, ","));
            et_money.setText(String.valueOf(money));
            et_rel_money.setText(String.valueOf(money));
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            Site site = (Site) data.getSerializableExtra("site");
            et_site.setText(site.getName());
            masterRecord.setSite_id(site.getUuid());
        }
    }

    @Override
    protected boolean fill() {
        // The checks short-circuit, so the parse below runs only once the base checks and isNumber
        // have passed.
        if (!super.fill() || !isNumber(et_rel_money, "请输入实付金额！", "实付金额输入有误，请检查！")) {
            return false;
        }
        masterRecord.setRel_money(Float.parseFloat(et_rel_money.getText().toString()));
        return true;
    }

    /**
     * Newly picked items replace the stored ones; a logged-in user's server copy follows.
     */
    @Override
    protected void saveItems() {
        if (items == null) {
            return;
        }
        // The old rows are read before the delete so they can still be sent to the server as
        // "del".
        List<MultiType> old = LitePal.where("mr_uuid = ?", masterRecord.getUuid()).find(MultiType.class);
        LitePal.deleteAll(MultiType.class, "mr_uuid = ?", masterRecord.getUuid());
        for (MultiType multiType : items) {
            // Each picked item gets a fresh uuid and is tied to the record by mr_uuid.
            multiType.setUuid(DataUtils.getUUID());
            multiType.setMr_uuid(masterRecord.getUuid());
            multiType.setSync_datetime(DateUtils.getNowDateTime());
            multiType.save();
        }
        // Deletions go out before additions; when there were no old rows only the additions are
        // sent.
        if (UserUtil.check_login(this)) {
            if (!old.isEmpty()) {
                DataSyncUtils.putUsrMtype(this, UserUtil.getUserOpenid(this), masterRecord.getUuid(), old, "del");
            }
            DataSyncUtils.putUsrMtype(this, UserUtil.getUserOpenid(this), masterRecord.getUuid(), items, "add");
        }
    }
}
