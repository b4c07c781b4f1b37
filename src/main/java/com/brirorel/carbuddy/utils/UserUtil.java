/*
 * Keeps the signed-in user's identity, profile JSON and VIP state in the private "data"
 * SharedPreferences file, and derives login status, VIP validity, remaining days and the number of
 * cars allowed from it. Login writes the token and openid, and setLocUserInfo later fills in the
 * profile, the user id and the VIP fields from a JSON profile, so check_login only turns true
 * after both have run. setUserVip extends the stored end date, and check_vip, getVipDays and
 * getManagerCars read it back. exit_login clears the session but keeps the last openid for
 * change_user. The two network methods post data and, on success, save the returned profile
 * through setLocUserInfo.
 */
package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brirorel.carbuddy.model.ResMessage;
import com.brirorel.carbuddy.model.UserInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserUtil {
    /**
     * Shared by every method and reassigned at the start of each one, so neither field carries
     * meaning from one call to the next.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    public static synchronized void user_login(Context c,String wx_access_token,String openid){
        pref= c.getSharedPreferences("data",Context.MODE_PRIVATE);
        editor = pref.edit();
        // Only the token and openid are stored here; user_id stays empty until setLocUserInfo
        // runs, so check_login is still false after this call alone.
        editor.putString("wx_access_token",wx_access_token);
        editor.putString("user_openid",openid);
        editor.commit();
    }
    public static synchronized void setLocUserInfo(Context context, String user_info){
        Gson gson = new Gson();
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        editor = pref.edit();
        // The raw JSON is stored as is, and the openid, the sid (as user_id) and the VIP fields
        // are copied out into their own keys for quick lookups.
        UserInfo userInfo = gson.fromJson(user_info, UserInfo.class);
        editor.putString("user_info",user_info);
        editor.putString("user_openid",userInfo.getOpenid());
        editor.putString("user_id",userInfo.getSid());
        // The type and end date are written only for a VIP; for a non-VIP the old values stay
        // behind but are ignored, because check_vip tests the "vip" flag first.
        if(userInfo.getIsvip()==1){
            editor.putBoolean("vip",true);
            editor.putString("vip_type",userInfo.getVip_type());
            editor.putString("vip_end_date",userInfo.getVip_enddate());
        }else{
            editor.putBoolean("vip",false);
        }
        editor.commit();
    }
    public static synchronized void setUserVip(Context context,String vip_type){
        Log.i("viptype",vip_type);
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean("vip",true);
        editor.putString("vip_type",vip_type);
        // Monthly types add 1 month, and every other string, including "v12" and unknown values,
        // adds 12.
        int addTime=1;
        if(vip_type.equals("v1")||
                vip_type.equals("c10_1")||
                vip_type.equals("c20_1")||
                vip_type.equals("c30_1")||
                vip_type.equals("c50_1")||
                vip_type.equals("c100_1")
                ){
            addTime=1;
        }else{
            addTime=12;
        }
        Calendar calendar= Calendar.getInstance();
        SimpleDateFormat sdf  =new SimpleDateFormat("yyyy-MM-dd");
        // The editor has not committed yet, so pref still returns the flag as it was before this
        // call, and the extension builds on the previous state.
        if(pref.getBoolean("vip",false)){
            String vip_end_date = pref.getString("vip_end_date","");
            if(!vip_end_date.equals("")){
                try {
                    Date date = sdf.parse(vip_end_date);
                    // A still-valid subscription is extended from its end date, and a lapsed one
                    // from today; for example, an end date 10 days ahead with "c10_12" becomes
                    // that date plus 12 months.
                    if(date.after(calendar.getTime())){
                        calendar.setTime(date);
                        calendar.add(Calendar.MONTH,addTime);
                        editor.putString("vip_end_date",sdf.format(calendar.getTime()));
                    }else{
                        calendar.add(Calendar.MONTH,addTime);
                        editor.putString("vip_end_date",sdf.format(calendar.getTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else{
                calendar.add(Calendar.MONTH,addTime);
                editor.putString("vip_end_date",sdf.format(calendar.getTime()));
            }
        }else{
            calendar.add(Calendar.MONTH,addTime);
            editor.putString("vip_end_date",sdf.format(calendar.getTime()));
        }
        editor.commit();
    }

    public static boolean check_vip(Context context){
        boolean ischeck=false;
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        Calendar calendar= Calendar.getInstance();
        SimpleDateFormat sdf  =new SimpleDateFormat("yyyy-MM-dd");
        if(pref.getBoolean("vip",false)){
            String vip_end_date = pref.getString("vip_end_date","");
            if(!vip_end_date.equals("")){
                try {
                    // The date is parsed as local midnight, so on the end date itself the moment
                    // has already passed and the result is false.
                    Date date = sdf.parse(vip_end_date);
                    if(date.after(calendar.getTime())){
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return ischeck;
    }
    /**
     * A user_type of 1 gets 0, a valid VIP gets the count for its tier, and everyone else,
     * including a VIP with an unrecognised type, gets 1.
     */
    public static int getManagerCars(Context context){
        //返回vip能够托管车辆数，如果是普通人员直接返回0
        int FarManager = 1;
        UserInfo userInfo = getUserInfo(context);
        if(userInfo.getUser_type()==1){
            return 0;
        }else if(check_vip(context)){
            // The tier is read from the vip_type inside the stored user_info JSON, not from the
            // separate vip_type key written by setUserVip.
            if(userInfo.getVip_type().equals("v1")|| userInfo.getVip_type().equals("v12")){
                return 2;
            }else if(userInfo.getVip_type().equals("c10_1")|| userInfo.getVip_type().equals("c10_12")){
                return 10;
            }else if(userInfo.getVip_type().equals("c20_1")|| userInfo.getVip_type().equals("c20_12")){
                return 20;
            }else if(userInfo.getVip_type().equals("c30_1")|| userInfo.getVip_type().equals("c30_12")){
                return 30;
            }else if(userInfo.getVip_type().equals("c50_1")|| userInfo.getVip_type().equals("c50_12")){
                return 50;
            }else if(userInfo.getVip_type().equals("c100_1")|| userInfo.getVip_type().equals("c100_12")){
                return 100;
            }
        }
        return FarManager;
    }

    /**
     * The flag is not checked; an empty or unparsable end date gives 0, and an expired one gives
     * zero or a negative count.
     */
    public static long getVipDays(Context context){
        long days = 0;
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        Calendar calendar= Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        SimpleDateFormat sdf  =new SimpleDateFormat("yyyy-MM-dd");
        String vip_end_date = pref.getString("vip_end_date","");
        Log.i("vip_end_date",vip_end_date);
        try {
            if(!vip_end_date.equals("")){
                end.setTime(sdf.parse(vip_end_date));
                // Integer division drops partial days; for example, an end date 36 hours in the
                // past gives -1, and one 9 hours ahead gives 0.
                days = (end.getTime().getTime()-calendar.getTime().getTime())/(1000*60*60*24);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }
    public static String getUserid(Context context){
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        return pref.getString("user_id","");
    }
    public static String getUserOpenid(Context context){
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        return pref.getString("user_openid","");
    }
    /**
     * Parse errors are caught, so the caller can get null and must be ready for it.
     */
    public static UserInfo getUserInfo(Context context){
        UserInfo userInfo=null;
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        try{
            userInfo = gson.fromJson(pref.getString("user_info",""),UserInfo.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return userInfo;
    }
    /**
     * Null or an unrecognised type gives an empty string; the monthly and yearly codes of a tier
     * map to the same label.
     */
    public static String getVipText(String viptype){
        System.out.println(viptype);
        if(viptype!=null){
            if(viptype.equals("v1")|| viptype.equals("v12")){
                return "专业版";
            }else if(viptype.equals("c10_1")|| viptype.equals("c10_12")){
                return "企业版 10";
            }else if(viptype.equals("c20_1")|| viptype.equals("c20_12")){
                return "企业版 20";
            }else if(viptype.equals("c30_1")|| viptype.equals("c30_12")){
                return "企业版 30";
            }else if(viptype.equals("c50_1")|| viptype.equals("c50_12")){
                return "企业版 50";
            }else if(viptype.equals("c100_1")|| viptype.equals("c100_12")){
                return "企业版 100";
            }
        }
        return "";
    }
    /**
     * Only the JSON blob is rewritten; the derived keys (user_id, vip, vip_type, vip_end_date) are
     * left as they were.
     */
    public static synchronized void setUserInfo(Context context, UserInfo userInfo){
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("user_info",gson.toJson(userInfo));
        editor.commit();
    }
    public static boolean check_login(Context context){
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        if(pref==null){
            return false;
        }
        // Both the id from setLocUserInfo and the openid must be present for the user to count as
        // logged in.
        if(TextUtils.isEmpty(pref.getString("user_id",""))||TextUtils.isEmpty(pref.getString("user_openid",""))){
            return false;
        }
        return true;
    }
    /**
     * True only when a previous openid was saved by exit_login and differs from the given one; a
     * first login or the same user gives false.
     */
    public static boolean change_user(Context context,String openid){
        pref = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        String old_user_openid = pref.getString("last_user_openid","");
        if(TextUtils.isEmpty(old_user_openid)){
            return false;
        }
        if(old_user_openid.equals(openid)){
            return false;
        }else{
            return true;
        }
    }
    public static synchronized void exit_login(Context c){
        pref= c.getSharedPreferences("data",Context.MODE_PRIVATE);
        editor = pref.edit();
        // The current openid is saved before it is removed, so change_user can compare it with the
        // next login; vip_type and last_user_openid survive the logout.
        editor.putString("last_user_openid",pref.getString("user_openid",""));
        editor.commit();
        editor.remove("wx_access_token");
        editor.remove("user_id");
        editor.remove("user_openid");
        editor.remove("user_info");
        editor.remove("vip");
        editor.remove("vip_end_date");
        editor.commit();
    }
    /**
     * The request is asynchronous, and failures are only logged; the local profile changes only
     * when the server answers with a success type.
     */
    public static void changeUserInfo(final Context context, final String info){
        Log.i("提示",info);
        try {
            HttpUtil.doPost("https://api.example/user/change", new HashMap<String, String>(), info, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("提示",e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This runs on OkHttp's callback thread, and the content's toString is handed
                    // to setLocUserInfo, which parses it as a UserInfo JSON.
                    String data = response.body().string().toString();
                    Gson gson = new Gson();
                    ResMessage resMessage = gson.fromJson(data,ResMessage.class);
                    if(resMessage.getType()== ResMessage.Type.success){
                        //保存本地用户数据
                        UserUtil.setLocUserInfo(context,resMessage.getContent().toString());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Follows the same flow as changeUserInfo, but posts to the login endpoint, so a successful
     * reply fills in user_id and the VIP fields that check_login and check_vip rely on.
     */
    public static void sendUserInfoToSrv(final Context context, final String info){
        Log.i("提示",info);
        try {
            HttpUtil.doPost("https://api.example/user/newwxlogin", new HashMap<String, String>(), info, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("提示",e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String data = response.body().string().toString();
                    Gson gson = new Gson();
                    ResMessage resMessage = gson.fromJson(data,ResMessage.class);
                    if(resMessage.getType()== ResMessage.Type.success){
                        //保存本地用户数据
                        UserUtil.setLocUserInfo(context,resMessage.getContent().toString());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
