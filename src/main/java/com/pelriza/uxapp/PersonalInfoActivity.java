/*
 * Shows and edits the logged-in account's profile: account, name, sex, email, QQ and an avatar
 * picture. The profile bean comes from the launching intent or, if absent, is fetched in the
 * background. Either way, label updates pass through sendMessageHandler, which packs a Bundle that
 * mHandler turns into button texts. Name, email and QQ edits open ModInfoActivity for a result,
 * and the returned bean replaces cVO. Sex is picked in a dialog and sent straight to the server.
 * The avatar is picked in PhotoActivity, moved to a per-account file on external storage, uploaded
 * and shown; onCreate reads that same file on later launches.
 */
package com.pelriza.uxapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.UploadUtil;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.personmanage.engine.PersonManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself with UploadUtil as the listener, so upload progress and completion for the
 * avatar are reported back to this activity.
 */
public class PersonalInfoActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener
{
    private TextView mTxtAccount = null;
    private Button mBtnEditUserName = null;
    private Button mBtnEditSex = null;
    private Button mBtnEditEmail = null;
    private Button mBtnEditQQ = null;

    private Context mContext = this;
    /**
     * Current profile, shared by the UI thread and the fetch task. It stays null until a bean
     * arrives, and the name, email and QQ buttons refuse to open the editor while it is null.
     */
    private CustomerVO cVO = null;
    private RelativeLayout switchAvatar;
    private ImageView faceImage;
    /**
     * Built once in onCreate and only toggled by the upload callback.
     */
    private ProgressDialog waitDialog = null;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * that thread, where the buttons may be updated.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            // getData returns an empty Bundle when sendMessageHandler attached none, for example
            // for a null bean. Every getString then yields null and no label changes.
            Bundle bundle = msg.getData();
            switch (msg.what)
            {
                case ConstUtils.MESSAGE_PERSON_CHANGE_SEX:
                    // A null or empty value keeps the current text, so a partial bean never blanks
                    // a label that already shows something.
                    if(!TextUtils.isEmpty(bundle.getString("sex")))
                        mBtnEditSex.setText("性别:" + bundle.getString("sex"));
                    break;
                case ConstUtils.MESSAGE_PERSON_QUERY_ALL:
                    if(!TextUtils.isEmpty(bundle.getString("name")))
                        mBtnEditUserName.setText("姓名:" + bundle.getString("name"));
                    if(!TextUtils.isEmpty(bundle.getString("sex")))
                        mBtnEditSex.setText("性别:" + bundle.getString("sex"));
                    if(!TextUtils.isEmpty(bundle.getString("email")))
                        mBtnEditEmail.setText("邮箱:" + bundle.getString("email"));
                    if(!TextUtils.isEmpty(bundle.getString("qq")))
                        mBtnEditQQ.setText("QQ:" + bundle.getString("qq"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personalinfo);

        /****** actionbar自定义标题 *********/
        View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
        ((TextView)custView.findViewById(R.id.view_actionbar_title)).setText("个人中心");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(custView);
        mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        waitDialog = new ProgressDialog(mContext);
        waitDialog.setMessage("正在上传......");

        // A bean handed over by the caller skips the network fetch entirely.
        cVO = (CustomerVO)getIntent().getSerializableExtra("UserBean");
        if(cVO == null)
        {
            // Runs only without a bean; the labels below stay at their layout defaults until this
            // task posts its result.
            new WaitingAsyncTaskForPersonCenter(mContext).execute(ConstUtils.USERTEL);
        }

        mTxtAccount = (TextView) findViewById(R.id.txtAccount);
        // The account label comes from the global USERTEL, not from the bean, so it shows even
        // before the fetch ends.
        mTxtAccount.setText("帐号:" + ConstUtils.USERTEL);

        mBtnEditUserName = (Button) findViewById(R.id.btnEditUserName);
        // Labels are filled here from an intent-supplied bean, otherwise when the background fetch
        // ends. An empty field keeps the layout's default text.
        if(cVO != null && !TextUtils.isEmpty(cVO.getUserName()))
        {
            mBtnEditUserName.setText("姓名:" + cVO.getUserName());
        }
        mBtnEditUserName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // cVO is still null while the fetch is running, so a tap at that time only shows a
                // toast.
                if(cVO != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra("action", ConstUtils.ACTION_EDIT_USER_NAME_REQUEST);
                    intent.putExtra("title", "修改姓名");
                    intent.putExtra("hint", "请输入您的姓名");
                    intent.putExtra("userBean", cVO);
                    intent.setClass(PersonalInfoActivity.this, ModInfoActivity.class);
                    // The request code doubles as the action, and none of these codes is handled
                    // by its own case, so the result lands in the default branch of
                    // onActivityResult.
                    startActivityForResult(intent, ConstUtils.ACTION_EDIT_USER_NAME_REQUEST);
                }
                else
                {
                    Toast.makeText(PersonalInfoActivity.this, "对不起，姓名不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnEditSex = (Button) findViewById(R.id.btnEditSex);
        if(cVO != null && !TextUtils.isEmpty(cVO.getSex()))
        {
            mBtnEditSex.setText("性别:" + cVO.getSex());
        }
        mBtnEditSex.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The sex choice is sent from the dialog itself; there is no separate confirm
                // step.
                showAlertDialog("选择性别");
            }
        });

        /**
         * 切换头像
         */
        switchAvatar = (RelativeLayout) findViewById(R.id.switch_face_rl);
        faceImage = (ImageView) findViewById(R.id.face);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // inSampleSize is rounded down to a power of two by BitmapFactory, so 5 acts as 4:
                // a 1200x1600 photo decodes at 300x400, keeping memory use small.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 5;
                // The same per-account path onActivityResult writes, so a previously chosen avatar
                // reappears on the next visit.
                File faceFile = new File(Environment.getExternalStorageDirectory() + File.separator + "uxapp" + File.separator + ConstUtils.USERTEL + "person.png");
                Bitmap personImg = BitmapFactory.decodeFile(faceFile.getAbsolutePath(), options);

                // decodeFile returns null for a missing file, and this check keeps the layout's
                // default image in that case.
                if (faceFile.exists()) {
                    faceImage.setImageBitmap(personImg);
                }
            }
        });
        switchAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, PhotoActivity.class);
                // The picked photo comes back in onActivityResult under this request code.
                startActivityForResult(intent, Modify_Person_Image);
            }
        });

        mBtnEditEmail = (Button) findViewById(R.id.btnEditEmail);
        if(cVO != null && !TextUtils.isEmpty(cVO.getEmail()))
        {
            mBtnEditEmail.setText("邮箱:" + cVO.getEmail());
        }
        mBtnEditEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(cVO != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra("action", ConstUtils.ACTION_EDIT_USER_EMAIL_REQUEST);
                    intent.putExtra("title", "修改邮箱");
                    intent.putExtra("hint", "请输入您的邮箱");
                    intent.putExtra("userBean", cVO);
                    intent.setClass(PersonalInfoActivity.this, ModInfoActivity.class);
                    startActivityForResult(intent, ConstUtils.ACTION_EDIT_USER_EMAIL_REQUEST);
                }
                else
                {
                    Toast.makeText(PersonalInfoActivity.this, "对不起，邮箱不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnEditQQ = (Button) findViewById(R.id.btnEditQQ);
        if(cVO != null && !TextUtils.isEmpty(cVO.getQq()))
        {
            mBtnEditQQ.setText("QQ:" + cVO.getQq());
        }
        mBtnEditQQ.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(cVO != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra("action", ConstUtils.ACTION_EDIT_USER_QQ_REQUEST);
                    intent.putExtra("title", "QQ号码");
                    intent.putExtra("hint", "请输入您的QQ号码");
                    intent.putExtra("userBean", cVO);
                    intent.setClass(PersonalInfoActivity.this, ModInfoActivity.class);
                    startActivityForResult(intent, ConstUtils.ACTION_EDIT_USER_QQ_REQUEST);
                }
                else
                {
                    Toast.makeText(PersonalInfoActivity.this, "对不起，QQ不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Request code for PhotoActivity. Every other request code falls into the default branch of
     * onActivityResult, which expects a bean in the result.
     */
    private final static int Modify_Person_Image = 0x65;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so an edit screen closed without saving changes
        // nothing here.
        if(resultCode == RESULT_OK){

            switch (requestCode) {
                case Modify_Person_Image:
                    // PhotoActivity is expected to return a file path under "PhotoPath"; an empty
                    // or missing path skips the whole avatar update.
                    String photoPath = data.getStringExtra("PhotoPath");

                    if(!TextUtils.isEmpty(photoPath)){
                        try {
                            File picFile = new File(photoPath);
                            if(picFile.exists()){
                                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "uxapp");
                                if (!dir.exists()) {
                                    // mkdir creates only the last directory level, under the
                                    // external storage root.
                                    dir.mkdir();
                                }
                                //重命名照片文件
                                File oriFaceImageFile = new File(dir, ConstUtils.USERTEL + "person.png");
                                // createNewFile returns false when the file already exists, but
                                // either way the exists check below then holds, so an older avatar
                                // does not block the update.
                                oriFaceImageFile.createNewFile();

                                if (oriFaceImageFile.exists()) {
                                    // Moves the picked photo onto the per-account name that
                                    // onCreate reads; renameTo's boolean result is not checked.
                                    picFile.renameTo(oriFaceImageFile);
                                    //上传图片文件
                                    String fileKey = "header";
                                    UploadUtil uploadUtil = UploadUtil.getInstance();
                                    uploadUtil.setOnUploadProcessListener(this);
                                    Map<String, String> params = new HashMap<String, String>();
                                    // The form field is "header", and the account number is sent
                                    // as "newname" to name the stored picture.
                                    params.put("newname", ConstUtils.USERTEL);
                                    // Progress and the final result come back through the listener
                                    // methods of this class.
                                    uploadUtil.uploadFile(oriFaceImageFile, fileKey, "http://www.company.example/query-uploadHeader.html", params);
                                }
                                // The picture is re-read from its new name with the same 4x
                                // reduction used in onCreate.
                                InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(oriFaceImageFile));
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 5;
                                Bitmap mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                                inputStream.close();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // null when the file is not a decodable image
                                if (mBitmap != null)
                                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                                // A null bitmap from an unreadable file clears the avatar view.
                                faceImage.setImageBitmap(mBitmap);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    // The edit screen returns its updated bean under "UserBean";
                    // sendMessageHandler makes it the new cVO and refreshes every label. A null
                    // bean changes nothing.
                    CustomerVO customerVO =  (CustomerVO) data.getSerializableExtra("UserBean");
                    sendMessageHandler(customerVO, ConstUtils.MESSAGE_PERSON_QUERY_ALL);
                    break;
            }
        }
    }

    /**
     * 上传结果回调
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        if (responseCode == 1) {
            waitDialog.dismiss();
        } else {
            waitDialog.show();
        }
    }

    /**
     * Progress is not displayed; only completion is handled.
     */
    @Override
    public void onUploadProcess(int uploadSize) {}

    /**
     * The file size reported before the upload is not used.
     */
    @Override
    public void initUpload(int fileSize) {}


    /**
     * Converts a result into a Message for mHandler. The message is sent even when no data was
     * attached, in which case the handler leaves every label as it is.
     */
    private void sendMessageHandler(Object object, int msgType)
    {
        Message msg = mHandler.obtainMessage();
        msg.what = msgType;
        switch (msg.what)
        {
            case ConstUtils.MESSAGE_PERSON_CHANGE_SEX:
                // Without a loaded bean the new sex is neither stored nor shown, because no data
                // is attached to the message.
                if(cVO != null)
                {
                    // Called when the server has accepted the new sex (WaitingAsyncTaskForModifySex).
                    cVO.setSex(object.toString());
                    Bundle bundle = new Bundle();
                    bundle.putString("sex", object.toString());
                    msg.setData(bundle);
                }
                break;
            case ConstUtils.MESSAGE_PERSON_QUERY_ALL:
                // The fetched or edited bean refreshes the labels and replaces cVO, so the next
                // edit starts from it.
                CustomerVO user = (CustomerVO)object;
                if(user != null)
                {
                    cVO = user;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", user.getUserName());
                    bundle.putString("sex", user.getSex());
                    bundle.putString("email", user.getEmail());
                    bundle.putString("qq", user.getQq());

                    msg.setData(bundle);
                }
                break;
            default:
                break;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * The first option is preselected. Tapping any option, including the preselected one, starts
     * the server update at once and closes the dialog.
     */
    private void showAlertDialog(String title)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setSingleChoiceItems(new String[]{"男", "女"}, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        new WaitingAsyncTaskForModifySex(mContext).execute("男");
                        break;
                    case 1:
                        new WaitingAsyncTaskForModifySex(mContext).execute("女");
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // onPrepareOptionsMenu runs before every display, so the menu is rebuilt each time;
        // without clear the items would pile up. This also lets the login state be re-checked on
        // every opening.
        menu.clear();
        SubMenu listMenu = menu.addSubMenu("列表");
        if(ConstUtils.ISLOGIN)
        {
            listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
            listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
            listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
            listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");
            // The submenu's own item is the icon shown in the action bar, so the icon tells apart
            // the logged-in and logged-out menus.
            MenuItem subListMenuItem = listMenu.getItem();
            subListMenuItem.setIcon(R.drawable.ic_menu_person);
            subListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else
        {
            listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT, 1, "登录");
            listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT, 2, "注册");
            MenuItem subListMenuItem = listMenu.getItem();
            subListMenuItem.setIcon(R.drawable.ic_menu_list);
            subListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent = new Intent();
        switch (item.getItemId())
        {
            // Up returns to an existing MainActivity, clearing the activities above it, and closes
            // this screen.
            case android.R.id.home:
                intent.setClass(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT:
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT:
                intent.setClass(mContext, RegisteActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER:
                // Opens a fresh instance of this same activity, which then fetches the profile
                // anew because no bean is passed.
                intent.setClass(mContext, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
                intent.setClass(mContext, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
                exit(this);
                break;
            case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
                intent.setClass(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every item, known or not, is reported as handled, so the base class never sees these
        // selections.
        return true;
    }

    /**
     * Loads the customer for the given phone number in the background. It assigns cVO from the
     * worker thread, shows a transparent loading dialog until done, then fills the labels.
     */
    private final class WaitingAsyncTaskForPersonCenter extends
            AsyncTask<String, Integer, Integer> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it covers the screen for the
         * whole fetch.
         */
        private Dialog progressDialog;
        private Context context;

        public WaitingAsyncTaskForPersonCenter(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.loading_dialog);
            progressDialog.setContentView(R.layout.layout_loadingdialog);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0) {

            // arg0[0] is the phone number. cVO is written on the worker thread and read in
            // onPostExecute, which AsyncTask runs on the main thread after this method returns.
            cVO = PersonManage.getCustomer(arg0[0]);
            return cVO.getErrorCode();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Passing cVO to sendMessageHandler re-assigns it to itself and posts every field to
            // the labels.
            sendMessageHandler(cVO, ConstUtils.MESSAGE_PERSON_QUERY_ALL);
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the chosen sex for USERTEL to the server behind a loading dialog. The sex label
     * changes only when the server accepts it.
     */
    private final class WaitingAsyncTaskForModifySex extends
            AsyncTask<String, Integer, Integer> {
        private Dialog progressDialog;
        private Context context;
        /**
         * Keeps the requested value so onPostExecute can show it only after the server has
         * answered.
         */
        private String sex;

        public WaitingAsyncTaskForModifySex(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.loading_dialog);
            progressDialog.setContentView(R.layout.layout_loadingdialog);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... arg0) {

            sex = arg0[0];
            return PersonManage.modifyCustomerSex(ConstUtils.USERTEL,
                    arg0[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A non-negative result counts as accepted. Otherwise the label and cVO keep the old
            // sex, and the dialog is still dismissed.
            if (result >= 0)
                sendMessageHandler(sex, ConstUtils.MESSAGE_PERSON_CHANGE_SEX);
            progressDialog.dismiss();
        }

    }
}
