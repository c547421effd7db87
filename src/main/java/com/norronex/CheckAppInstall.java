/*
 * Snapshots the packages that have launcher activities into serialized files under
 * appdiy/<package>/ on external storage, then compares that snapshot with an AdApp list to decide
 * whether a listed app has appeared since. A single shared instance holds the Context, so
 * setContext must run before any method that calls getPackageName, getPackageManager or
 * getSharedPreferences. DataStore supplies cached lists and filenames, and file reads are the
 * fallback. Other helpers persist a first-run flag tied to OtherData's aid, a per-market install
 * counter, the market id and a current app list. One method logs package usage stats by reflecting
 * into platform classes.
 */
package com.norronex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.IBinder;

import com.appdiy.system.pojo.AdApp;
import com.norronex.store.DataStore;
import com.norronex.utils.FileUtils;
import com.norronex.utils.IOUtils;
import com.frame.share.OtherData;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CheckAppInstall {

    /**
     * Created on the first getInstance call and then kept for the process, so the context and
     * installedOne fields are shared by every caller.
     */
    private  static  CheckAppInstall obj=null;

    public static CheckAppInstall getInstance(){
        if(obj==null){
            obj=new CheckAppInstall();
        }
        return obj;
    }


    /**
     * Stays null until setContext is called. checkInstall, getOriginalAppList and the list helpers
     * catch and print the resulting NullPointerException, while isFirstRun, readWriteInstallNum
     * and saveAppMarketId let it reach the caller.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Holds the result of the last completed checkInstall and is overwritten on each call. It is
     * left unchanged when checkInstall throws before the assignment.
     */
    boolean installedOne=false;

    public boolean isInstalledOne() {
        return installedOne;
    }

    public void setInstalledOne(boolean installedOne) {
        this.installedOne = installedOne;
    }


    /**
     * Returns DataStore's cached snapshot if present, otherwise the list deserialized from the
     * snapshot file. It returns null when neither exists or on any exception. Unlike checkInstall,
     * it never creates the snapshot, although it does create the folder.
     */
    public List<String> getOriginalAppList(){
        try {
            String pkName = context.getPackageName();
            String originalFilename=DataStore.getInstance().getOriginalAppListFilename();


            // Every method builds this same external-storage root + "appdiy/" + package + "/"
            // path, so a change here must be repeated in the others or reads and writes end up in
            // different folders.
            String SDPATH = Environment.getExternalStorageDirectory() + "/";
            String savePath=SDPATH+"appdiy/"+pkName+"/";

            File folder = new File(savePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }



            File file = new File(savePath+originalFilename);
            List<String> originalAppList = DataStore.getInstance().getOriginalAppList();
            if(originalAppList!=null){

            }else {
                if (file.exists()) {
                    originalAppList = (List<String>) IOUtils.restoreSerialObjectFromFile(file);
                }
            }



            return  originalAppList;
        }catch (Exception ex){
            ex.printStackTrace();
        }

         return  null;
    }

    public void checkInstall(){
        try{
            // The ad list comes from DataStore's cache, or else is deserialized from the file
            // DataStore names. It is read through FileUtils by filename, whereas the other files
            // use IOUtils with a File.
            List<AdApp> adAppList = DataStore.getInstance().getAdAppList();
            if(adAppList!=null){

            }else {
                String filename = DataStore.getInstance().getAdAppListFilename();
                adAppList = (List<AdApp>) FileUtils.restoreSerialObjectFromFile(filename);

            }


            String pkName = context.getPackageName();
            String originalFilename=DataStore.getInstance().getOriginalAppListFilename();


            String SDPATH = Environment.getExternalStorageDirectory() + "/";
            String savePath=SDPATH+"appdiy/"+pkName+"/";

            File folder = new File(savePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }



            File file = new File(savePath+originalFilename);
            List<String> originalAppList = DataStore.getInstance().getOriginalAppList();
            if(originalAppList!=null){

            }else {
                // When the snapshot is cached it is used as is. When only the file exists it is
                // reread on each call, because this branch does not put it into DataStore.
                if (file.exists()) {
                    originalAppList = (List<String>) IOUtils.restoreSerialObjectFromFile(file);
                }else{    //保存
                    // With neither cache nor file, the current launcher packages become the
                    // snapshot and are saved and cached. On this very first call the snapshot
                    // equals the live list, so every installed ad app is filtered out below and
                    // the result is false.
                    originalAppList =new ArrayList<String>();



                    PackageManager packageManager = context.getPackageManager();

                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


                    // MAIN plus LAUNCHER returns one ResolveInfo per launcher activity, so a
                    // package with two such activities is added twice. Duplicates do not affect
                    // the contains check in the filter.
                    List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
                    for (ResolveInfo rInfo : apps) {
                         String pkgName = rInfo.activityInfo.packageName;
                        if(pkgName!=null) {
                            originalAppList.add(pkgName.trim());
                        }
                    }


                    IOUtils.saveSerialObjectToFile(originalAppList, file);

                    DataStore.getInstance().setOriginalAppList(originalAppList);
                }
            }

            // The filter keeps only ad apps absent from the snapshot. For example, snapshot [a, b]
            // and ads [b, c] give [c], so installedOne becomes true only if c now has a launcher
            // activity. A null or empty snapshot passes the whole ad list through.
            List<AdApp> tmpList=new ArrayList<AdApp>();
            if(originalAppList==null||originalAppList.size()==0){
                tmpList=adAppList;
            }else{
                for(AdApp app:adAppList){
                    // The ad package name is trimmed to match the snapshot entries, which were
                    // trimmed when stored. A null ad list reaches this loop only when the snapshot
                    // is non-empty; the resulting exception is printed and installedOne keeps its
                    // old value.
                    if(!originalAppList.contains(app.getPackagename().trim())){
                        tmpList.add(app);
                    }
                }
            }


            this.installedOne=checkProgrameInstall(tmpList);



        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Returns true when any launcher activity matches either the package name or the activity
     * class name. Either match alone is enough, and a null argument simply never matches.
     */
    public boolean checkPrograme(String packName,String actvityName){
        boolean ret=false;
        try {


            PackageManager packageManager = context.getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo rInfo : apps) {


                String pkgName = rInfo.activityInfo.packageName;
                String aName = rInfo.activityInfo.name;

                if (pkgName.equals(packName) || aName.equals(actvityName)) {
                    // ret is set before getPackageInfo runs, so a NameNotFoundException there is
                    // only printed and the result stays true.
                    ret = true;
                    try {
                        packageManager.getPackageInfo(pkgName, 0);


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                    break;
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();

        }
        return  ret;
    }

    /**
     * Linear search over trimmed package names. It returns false for a null list or name. An AdApp
     * with a null package name throws before any match is recorded, so the caught exception also
     * yields false.
     */
    public boolean checkAdAppExist( List<AdApp> adAppList,String packname){
        boolean checkpkgExist=false;

        try {
            if(adAppList!=null&&packname!=null) {
                for (AdApp app : adAppList) {
                    if (app.getPackagename().trim().equals(packname.trim())) {
                        checkpkgExist = true;
                        break;
                    }


                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return  checkpkgExist;
    }

    /**
     * Stops at the first launcher activity whose package appears in the list, so the cost is up to
     * launcher activities × list size. A null list, an empty list or no match all give false.
     */
    public boolean checkProgrameInstall( List<AdApp> adAppList){
        boolean canstartPrograme = false;
        try {


            PackageManager packageManager = context.getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

            if(apps==null||adAppList==null){
                return  canstartPrograme;
            }




            for (ResolveInfo rInfo : apps) {
                String pkgName = rInfo.activityInfo.packageName;
                String aName = rInfo.activityInfo.name;




                if(checkAdAppExist(adAppList,pkgName)){
                    canstartPrograme=true;
                    try {
                        packageManager.getPackageInfo(pkgName, 0);


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();

                    }
                    break;
                }







            }
        }catch (Exception ex){
            ex.printStackTrace();

        }
        return  canstartPrograme;
    }



    /**
     * Combines a SharedPreferences flag with an aid file. The very first call after install
     * returns true from the flag alone. Later calls return true only if the aid file is missing or
     * holds a different non-null aid than OtherData's current one; a matching aid or either value
     * null gives false.
     */
    public boolean isFirstRun() {

        SharedPreferences setting = context.getSharedPreferences(
                "share", Context.MODE_PRIVATE);

        boolean isFirstRun = setting.getBoolean("isFirstRun", true);

        SharedPreferences.Editor edit = setting.edit();
        if (isFirstRun) {
            System.out.println("SharedPreferences第一次运行");

            edit.putBoolean("isFirstRun", false);
            // commit writes synchronously, so the flag is cleared even if the file steps below
            // throw, and only this one call can report true from preferences.
            edit.commit();
        }else{
            System.out.println("SharedPreferences不是第一次运行");
        }


        String pkName = context.getPackageName();



        String SDPATH = Environment.getExternalStorageDirectory() + "/";
        String savePath=SDPATH+"appdiy/"+pkName+"/";

        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }


        // The aid file is named after the package, for example "com.example.app.aid".
        String filename=pkName+".aid";

        File file = new File(savePath+filename);
        String aid=null;
        String lastaid=null;
        aid= OtherData.getInstance().getAid();
        if(!file.exists()){
            //没有aid记录文件
            if(!isFirstRun){
                isFirstRun=true;
                System.out.println("aid第一次运行"+aid);
            }
        }else{
            //有aid记录文件
            lastaid = (String) IOUtils.restoreSerialObjectFromFile(file);
            if(!isFirstRun){


                    if(aid!=null&&lastaid!=null&&!aid.trim().equals(lastaid.trim())){
                        //aid改变
                        isFirstRun=true;
                        System.out.println("aid第一次运行"+aid);
                    }else{
                        isFirstRun=false;
                        System.out.println("aid不是第一次运行"+aid);
                    }

            }

        }

        // The current aid is written even when unchanged or null, so the next call compares
        // against this value and, with the same aid, returns false.
        IOUtils.saveSerialObjectToFile(aid, file);
        return isFirstRun;
    }


    /**
     *
     * @param write true =+1,false =只查询数字
     * @return 安装次数
     */
    public long readWriteInstallNum(boolean write){
        // The counter file name comes from OtherData's market label, so each label keeps its own
        // count, and a missing file counts as 0. For example, if the file holds 3, write=true
        // returns 4 and stores 4, while write=false returns 3 without writing.
        long ret=0;
        String pkName = context.getPackageName();
        String marketInstallNumFile = OtherData.getInstance().getAppMarketLabel()+".installnum";
        String SDPATH = Environment.getExternalStorageDirectory() + "/";
        String savePath=SDPATH+"appdiy/"+pkName+"/";

        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }


        File file = new File(savePath+marketInstallNumFile);
        if(file.exists()){

            // The cast unboxes the deserialized Long, so a file holding another type throws a
            // ClassCastException here.
            ret=(long)IOUtils.restoreSerialObjectFromFile(file);
        }

        if(write){
            ret+=1;
            IOUtils.saveSerialObjectToFile(ret, file);
        }

        return  ret;
    }

    /**
     * Writes OtherData's market id to <package>.appMarketId, the layout restoreAppMarketId reads.
     * It returns true whatever the save call does.
     */
    public boolean saveAppMarketId(){
        String pkName = context.getPackageName();



        String SDPATH = Environment.getExternalStorageDirectory() + "/";
        String savePath=SDPATH+"appdiy/"+pkName+"/";

        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }


        String filename=pkName+".appMarketId";

        File file = new File(savePath+filename);

        String appMarketId = OtherData.getInstance().getAppMarketId();

        IOUtils.saveSerialObjectToFile(appMarketId, file);
        return true;
    }

    /**
     * A null argument means "use the live launcher packages". The list goes to the fixed name
     * currentAppList.cpl, which restoreCurrentAppList reads back.
     */
    public void saveCurrentAppList(List<String> currentAppList) {
        try {
            String pkName = context.getPackageName();
            String currentFilename = "currentAppList.cpl";


            String SDPATH = Environment.getExternalStorageDirectory() + "/";
            String savePath = SDPATH + "appdiy/" + pkName + "/";

            File folder = new File(savePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }


            File file = new File(savePath + currentFilename);
            if (file.exists()) {

            }
            if (currentAppList == null) {//没有传递参数
                currentAppList = new ArrayList<String>();


                PackageManager packageManager = context.getPackageManager();

                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


                List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
                for (ResolveInfo rInfo : apps) {
                    String pkgName = rInfo.activityInfo.packageName;
                    if (pkgName != null) {
                        currentAppList.add(pkgName.trim());
                    }
                }

            }

            IOUtils.saveSerialObjectToFile(currentAppList, file);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Despite its name it reads no file. It queries the live launcher packages and returns an
     * empty list when there are none and null only on an exception.
     */
    public List<String> readCurrentAppList(){
        List<String> originalAppList=null;
        try{
            originalAppList =new ArrayList<String>();

            PackageManager packageManager = context.getPackageManager();

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);


            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo rInfo : apps) {
                String pkgName = rInfo.activityInfo.packageName;
                if(pkgName!=null) {
                    originalAppList.add(pkgName.trim());
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
            originalAppList=null;
        }
        return originalAppList;
    }

    /**
     * A null name falls back to this app's own package. Any other name reads, and if needed
     * creates, that package's folder under appdiy. It returns null when the file is absent or on
     * an exception.
     */
    public List<String> restoreCurrentAppList(String packagename){
        try {
             if(packagename==null) {
                 packagename = context.getPackageName();
             }
            String currentFilename = "currentAppList.cpl";


            String SDPATH = Environment.getExternalStorageDirectory() + "/";
            String savePath = SDPATH + "appdiy/" + packagename + "/";

            File folder = new File(savePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }


            File file = new File(savePath + currentFilename);
            if (file.exists()) {
                return (List<String>) IOUtils.restoreSerialObjectFromFile(file);
            }

        }catch (Exception ex){
            ex.printStackTrace();

        }

        return null;
    }


    /**
     * Needs no Context: pkName serves as both the folder and the file prefix, matching
     * saveAppMarketId's layout. It returns null when no file exists.
     */
    public String  restoreAppMarketId(String pkName){
        String appMarketId=null;



        String SDPATH = Environment.getExternalStorageDirectory() + "/";
        String savePath=SDPATH+"appdiy/"+pkName+"/";

        File folder = new File(savePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }


        String filename=pkName+".appMarketId";

        File file = new File(savePath+filename);
        if(file.exists()){

            appMarketId=(String)IOUtils.restoreSerialObjectFromFile(file);
        }
        return appMarketId;
    }



    /**
     * Only logs. The reflective chain gets the "usagestats" binder from ServiceManager, wraps it
     * with IUsageStats.Stub.asInterface, and calls getAllPkgUsageStats. Just the listed reflective
     * exceptions are caught and printed; other runtime exceptions reach the caller.
     */
    public void getPkgUsageStats() {
        System.out.println("[getPkgUsageStats]");
        try {
            // 用反射调用： PkgUsageStats[] stats = usageStatsService.getAllPkgUsageStats();
            Class<?> cServiceManager = Class.forName("android.os.ServiceManager");
            Method mGetService = cServiceManager.getMethod("getService",new Class[]{String.class});
            Object oRemoteService = mGetService.invoke(null, new Object[] {"usagestats"});


            Class<?> cStub = Class.forName("com.android.internal.app.IUsageStats$Stub");
            Method mUsageStatsService = cStub.getMethod("asInterface", new Class[]{IBinder.class});
            Object oIUsageStats = mUsageStatsService.invoke(null, new Object[] { oRemoteService });

            Class<?> cIUsageStatus = Class.forName("com.android.internal.app.IUsageStats");
            Method mGetAllPkgUsageStats = cIUsageStatus.getMethod("getAllPkgUsageStats", (Class[])null);

            Object[] oPkgUsageStatsArray = (Object[]) mGetAllPkgUsageStats.invoke(oIUsageStats, (Object[])null);

            System.out.println("[getPkgUsageStats] oPkgUsageStatsArray = " + oPkgUsageStatsArray);

            Class<?> cPkgUsageStats = Class.forName("com.android.internal.os.PkgUsageStats");

            StringBuffer sb = new StringBuffer();
            sb.append("nerver used : ");
            for (Object re : oPkgUsageStatsArray) {
                // Fields are read by name through getDeclaredField on PkgUsageStats, so each
                // element must be an instance of that class.
                String packageName = (String) cPkgUsageStats.getDeclaredField("packageName").get(re);
                int launchCount = cPkgUsageStats.getDeclaredField("launchCount").getInt(re);
                long usageTime = cPkgUsageStats.getDeclaredField("usageTime").getLong(re);

                // Packages launched at least once are printed individually. Those with a zero
                // count are gathered into the single line printed at the end.
                if(launchCount > 0 ){
                    System.out.println("[getPkgUsageStats] " + packageName + "  count: " + launchCount + "  time:  " + usageTime);
                }else{
                    sb.append(packageName + "; ");
                }
            }
            System.out.println("[获取包信息getPkgUsageStats] " + sb.toString());

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }






}
