/*
 * Builds share content from a member's stored readings. Weight and blood-pressure records from the
 * DAOs become CSV text, which is written to a "csv" directory on external storage; an optional
 * bitmap is saved there as big.png, and both are offered to an email chooser. A Weibo path
 * authorizes first and then reopens the caller's activity with the image path. State lives in
 * static fields: the CSV builders set content, which becomes the email subject, and saveMyBitmap
 * sets picPath, which later email shares reuse. SharedByEmailData writes the CSV before saving the
 * bitmap because fileWeightPath wipes the whole directory.
 */
package com.velrotro.lifesense.sdk.widget.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.dao.LBloodPressureInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LBloodPressureInfo;
import com.velrotro.lifesense.sdk.database.vo.LWeightInfo;
import com.velrotro.lifesense.sdk.util.FormatUtil;
import com.velrotro.lifesense.sdk.util.SConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: ShareDataUtil
 * <p>
 * Description: 分享数据
 */
public class ShareDataUtil {

    /**
     * Path of the last PNG written by saveMyBitmap. It survives across calls, so a share without a
     * new bitmap attaches the earlier path again.
     */
    public static String picPath;
    /**
     * Title from the last CSV builder, used as the email subject; it is null until a builder has
     * run.
     */
    static String content;

    /**
     * SharedByEmailData acts only on WEIGHT_TAG, FATMASS_TAG and BLOOD_TAG; the other values add
     * nothing there.
     */
    public enum ShareType {

        WEIGHT_TAG, // 体重
        FATMASS_TAG, // 脂肪量
        BLOOD_TAG, // 血压
        PEDOMETER_TAG, // 计步
        CHILDWEIGHT_TAG, // 儿童体重
        CHILDHEIGHT_TAG, // 儿童身高
        CHILDBMI_TAG;// 儿童BMI

    }

    /**
     * Created lazily by shareWeibo, since the constructor is private and every method is static.
     */
    static Weibo weibo;
    private static final int REQUEST_WEIBO = 1;

    private ShareDataUtil() {
        weibo = Weibo.getInstance(SConstants.WEIBO_APP_KEY, SConstants.WEIBO_URL);
    }

    /**
     * Description: 微博分享数据
     *
     * @param shareBitmap
     * @param ctx
     * @param activity
     * @param defaultContent
     */
    public static void shareWeibo(Bitmap shareBitmap, final Context ctx, final Activity activity,final String defaultContent) {
        // A null or recycled bitmap is skipped, so picPath keeps its previous value.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            picPath = saveMyBitmap(shareBitmap);
        }
        if (weibo == null) {
            weibo = Weibo.getInstance(SConstants.WEIBO_APP_KEY, SConstants.WEIBO_URL);
        }
        weibo.authorize(ctx, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(ctx, "WeiboException!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle values) {
                // Opens a new instance of the caller's activity class for a result, passing the
                // image path and default text. ctx must be an Activity because of the cast below.
                Intent intent = new Intent(ctx, activity.getClass());
                intent.putExtra("sharePath", picPath);
                intent.putExtra("default_content", defaultContent);
                ((Activity) ctx).startActivityForResult(intent, REQUEST_WEIBO);
            }

            @Override
            public void onCancel() {
                Toast.makeText(ctx, "Cancel!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(WeiboDialogError e) {
                Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Description: 血压CSV
     *
     * @param memberId
     * @param title
     * @return String
     */
    public static String shareBlodCsv(String memberId, String title) {
        // Builds a header plus one row per record whose deleted flag is not 1; a null list gives
        // "" with no header, and an empty list gives only the header.
        LBloodPressureInfoDao lbInfoDao = LBloodPressureInfoDao.getInstance();
        List<Object> csvBolList = lbInfoDao.findByListMemberId(memberId);
        StringBuffer csbBol = new StringBuffer();
        csbBol.append("Export date,Systolic Pressure,Diastolic Pressure,Heart Rate,Irregular Heart Beat,Comments\n");
        content = title;
        Log.i("Blo", "csvBolList=" + csvBolList);
        if (csvBolList != null) {
            int bolSize = csvBolList.size();
            for (int i = 0; i < bolSize; i++) {
                LBloodPressureInfo lbInfo = (LBloodPressureInfo) csvBolList.get(i);
                if (lbInfo.getDeleted() != 1) {
                    // createDate must have at least ten characters: the first ten, with '-' turned
                    // into '/', form the date, and everything after them is appended as the time.
                    String bloDate = lbInfo.getCreateDate().substring(0, 10).replace("-", "/");
                    String bloTime = lbInfo.getCreateDate().substring(10);
                    String bloSysPre = String.valueOf(lbInfo.getSystolicPressure());
                    String bloDiaPre = String.valueOf(lbInfo.getDiastolicPressure());
                    String bloHeart = String.valueOf(lbInfo.getHeartRate());
                    String bloIrrHeaBea = String.valueOf(lbInfo.getIrregularHeartBeat());
                    // An irregular-beat value of 0 is written as padded "NO"; any other number is
                    // written as-is.
                    if (bloIrrHeaBea.trim().equals("0")) {
                        bloIrrHeaBea = "    NO";
                    }
                    String bloComment = lbInfo.getComment();
                    // The comment must be non-null; a blank one becomes a single space so the
                    // quoted column is never empty.
                    if (bloComment.toString().trim().equals("")) {
                        bloComment = " ";
                    }
                    // The comment is quoted with inner quotes doubled, as CSV requires, and a tab
                    // sits before the closing quote; the row has six columns to match the header.
                    csbBol.append(bloDate + " " + bloTime + ","
                            + bloSysPre + "," + bloDiaPre + ","
                            + bloHeart + "," + bloIrrHeaBea + ","
                            + "\"" + bloComment.replace("\"", "\"\"") + "\t\"" + "\n");
                }
            }
            return csbBol.toString();
        }
        return "";
    }

    /**
     * One decimal place with at least one integer digit.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    /**
     * Static scratch values that hold the body-fat figures of the last row processed.
     */
    public static double bfp;
    public static String cFatnass;

    /**
     * Description: 体重CSV
     *
     * @param memberId
     * @param title
     * @return String
     */
    public static String shareWeightCsv(String memberId, String title) {
        LWeightInfoDao lWeightInfoDao = LWeightInfoDao.getInstance();
        List<Object> csv_List = lWeightInfoDao.findLWeightListInfoBymemberId(memberId);
        StringBuffer cSb = new StringBuffer();
        cSb.append("Export date,Weight,Body Fat,Comments\n");
        content = title;
        if (csv_List != null) {
            int cSize = csv_List.size();
            for (int i = 0; i < cSize; i++) {
                LWeightInfo lWeightInfo = (LWeightInfo) csv_List.get(i);
                if (lWeightInfo.getDeleted() != 1) {
                    String cDate = lWeightInfo.getCreateDate().substring(0, 10).replace("-", "/");
                    String cTime = lWeightInfo.getCreateDate().substring(10);
                    String cUnit = FormatUtil.decimalsFromat(1, lWeightInfo.getWeight()) + "";
                    bfp = lWeightInfo.getPbf();
                    // Rounds up to a tenth before formatting: 23.41 becomes ceil(234.1)=235, then
                    // 23.5, then "23.5", followed by "%" in the row.
                    cFatnass = decimalFormat.format(Math.ceil(bfp * 10) / 10);
                    String comment = lWeightInfo.getComment();
                    if (comment.toString().trim().equals("")) {
                        comment = " ";
                    }
                    cSb.append(cDate + " " + cTime + ","
                            + cUnit + "," + cFatnass + "%" + ","
                            + "\"" + comment.replace("\"", "\"\"") + "\t\"" + "\n");
                }
            }
            return cSb.toString();
        }
        return "";
    }

    public static String newPath;
    public static File StorageDirectory = null;

    /**
     * Description: 返回保存在本地的CSV文件路径
     *
     * @param strWeight
     * @param ctx
     * @return String
     */
    public static String fileWeightPath(String strWeight, Context ctx) {
        // Returns "" when the directory or file cannot be created or an exception occurs;
        // otherwise it returns the full path of the written file.
        String absolutePath = "";
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            StorageDirectory = Environment.getExternalStorageDirectory();
            newPath = StorageDirectory.getAbsolutePath() + "/csv";
            System.out.println("newPath: " + newPath);
            File file = new File(newPath);
            // Recursively removes the old directory, including any earlier CSV and big.png, so
            // that mkdirs succeeds and createNewFile starts from a fresh file.
            deleteFile(file);
            if (file.mkdirs()) {
                // The file name comes from the csv_file_name string resource.
                absolutePath = newPath + "/" + ctx.getResources().getString(R.string.csv_file_name) + ".csv";
                Log.i("Csv", "absolutePath=" + absolutePath);
                File filehis = new File(absolutePath);
                if (filehis.createNewFile()) {
                    fos = new FileOutputStream(filehis, false);
                    // Text is encoded as GBK rather than UTF-8.
                    osw = new OutputStreamWriter(fos, "GBK");
                    bw = new BufferedWriter(osw);
                    bw.write(strWeight.toString());
                    bw.flush();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Wrappers are closed from the outermost inward; each is null-checked because a
                // failure may stop before it was opened.
                if (bw != null) {
                    bw.close();
                }
                if (osw != null) {
                    osw.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return absolutePath;
    }

    /**
     * Description: 递归删除文件或目录
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Files are deleted directly; directories are emptied depth-first and then removed by the
        // delete after the branch.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Description: email分享(只附图片)
     *
     * @param shareBitmap
     * @param ctx
     */
    public static void shareByEmail(Bitmap shareBitmap, Context ctx) {

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            picPath = saveMyBitmap(shareBitmap);
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, content);
        ArrayList<Uri> fileUris = new ArrayList<Uri>();

        if (picPath != null && picPath.length() > 0) {
            File f = new File(picPath);
            fileUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        intent.setType("*/*");
        ctx.startActivity(Intent.createChooser(intent, "Mail"));
    }

    /**
     * Attaches csvPath first, exactly as given, followed by the current image if any.
     */
    public static void shareByEmail(String csvPath, Bitmap shareBitmap, Context ctx) {

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            picPath = saveMyBitmap(shareBitmap);
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, content);
        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        fileUris.add(Uri.fromFile(new File(csvPath)));

        if (picPath != null && picPath.length() > 0) {
            File f = new File(picPath);
            fileUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        intent.setType("*/*");
        ctx.startActivity(Intent.createChooser(intent, "Mail"));
    }

    /**
     * Creates the directory if it is missing and writes the bitmap over big.png each time. It
     * returns null only when the output stream cannot be opened; otherwise it returns the path,
     * even if compression fails.
     */
    public static String saveMyBitmap(Bitmap mBitmap) {
        FileOutputStream fOut = null;
        StorageDirectory = Environment.getExternalStorageDirectory();
        newPath = StorageDirectory.getAbsolutePath() + "/csv";
        File filePic = new File(newPath);
        if (!filePic.exists()) {
            filePic.mkdir();
        }
        String url = newPath + "/big.png";
        Log.i("Blo", "newPath=" + url);
        File f = new File(url.trim());
        try {
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // PNG is lossless, so the quality value of 100 does not change the output.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
        }
        return url;
    }

    /**
     * Description:分享邮件
     *
     * @param memberId
     * @param shareBitmap
     * @param ctx
     * @param title
     * @param shareType
     */
    public static void SharedByEmailData(String memberId, Bitmap shareBitmap, Context ctx, String title, ShareType... shareType) {
        // weightAdded keeps the weight block to one copy when both WEIGHT_TAG and FATMASS_TAG are
        // given, while each BLOOD_TAG appends a blood block. For (WEIGHT_TAG, BLOOD_TAG,
        // FATMASS_TAG) the text is the weight block then the blood block, each followed by a blank
        // line. With no matching tags an empty file is still written and mailed.
        StringBuffer mainCsv = new StringBuffer();
        boolean weightAdded = false;
        for (int i = 0; i < shareType.length; i++) {
            if ((shareType[i] == ShareType.WEIGHT_TAG
                    || shareType[i] == ShareType.FATMASS_TAG) && !weightAdded) {
                weightAdded = true;
                mainCsv.append(shareWeightCsv(memberId, title) + "\n");
            }
            if (shareType[i] == ShareType.BLOOD_TAG) {
                mainCsv.append(shareBlodCsv(memberId, title) + "\n");
            }
        }
        // The CSV is written first, wiping the directory, and only then does shareByEmail save the
        // bitmap, so the new image survives.
        shareByEmail(fileWeightPath(mainCsv.toString(), ctx), shareBitmap, ctx);
    }

}
