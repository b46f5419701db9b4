/*
 * Shows one customer's detail screen: a header with portrait and name, a content pager opened at a
 * tab taken from the intent, and a floating menu for adding attachments, notes, proposals and
 * policies. The customer is first built from the serialized model in the intent, then reloaded
 * from the server by its UUID, and reloaded again whenever a list-refresh event arrives on the
 * EventBus. Attachments come back through onActivityResult from the camera, the image chooser or a
 * file browser. Each is checked for existence and size, copied under ATTACHMENT_DIR, uploaded to
 * OSS and registered through the API, and the outcome is tallied per source path in uploadResults
 * by the main-thread handler. Deleting marks local rows deleted on a worker thread, calls the
 * delete API and returns to the list after a short delay.
 */
package com.calvivik.m.customer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.activity.BaseActivity;
import com.calvivik.m.commons.buscomponent.permission.PermissionRequester;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.constant.CustomerConstants;
import com.calvivik.m.customer.entity.CustomerAtta;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.customer.event.CustomerNoteEvent;
import com.calvivik.m.customer.event.EventCustomerFloatingButtonAction;
import com.calvivik.m.customer.event.EventCustomerListRefresh;
import com.calvivik.m.customer.event.EventFloatingActionButton;
import com.calvivik.m.customer.event.EventRefreshAttachment;
import com.calvivik.m.customer.fab.menu.CustomerFabMenu;
import com.calvivik.m.customer.fab.model.FabMenuModel.FabMenuItem;
import com.calvivik.m.customer.fab.model.FabMenuModel.FabMenuListener;
import com.calvivik.m.customer.helper.CustomerNavigator;
import com.calvivik.m.customer.helper.CustomerSyncHelper;
import com.calvivik.m.customer.model.CustomerModelNew;
import com.calvivik.m.customer.net.json.CustomerCRUDRetJson;
import com.calvivik.m.customer.net.json.CustomerDetailJson;
import com.calvivik.m.customer.net.oss.CustomerNetClient;
import com.calvivik.m.customer.util.CustomerAttaConverter;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.view.AudioPlayer;
import com.calvivik.m.customer.view.CustomerAllContentView;
import com.calvivik.m.customer.view.CustomerAllHeaderView;
import com.calvivik.m.customer.view.Dialog4CustomerAttachmentRename;
import com.calvivik.m.data.CustomerData;
import com.calvivik.m.data.bean.EbtFile;
import com.calvivik.m.data.entity.Customer;
import com.calvivik.m.data.entity.EntityCustomerAttachment;
import com.calvivik.m.data.entity.EntityCustomerNote;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.fileExplore.ui.ActivityFileExplore;
import com.calvivik.m.proposal_v2.utils.ProposalUtils;
import com.calvivik.m.proposal_v2.widget.dialog.EBTProgressDialog;
import com.calvivik.m.utils.AlertUtils;
import com.calvivik.m.utils.Analytics;
import com.calvivik.m.utils.BitmapUtils;
import com.calvivik.m.utils.FileUtil;
import com.calvivik.m.utils.StringUtils;
import com.calvivik.m.utils.file.FileUtils;
import com.calvivik.m.widget.ActionSheetDialog;
import com.calvivik.m.widget.ActionSheetDialog.ActionSheetBuilder;
import com.calvivik.m.widget.image_chooser.ImageChooserActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus from onCreate until onDestroy. The three onEventMainThread
 * handlers at the end receive floating-button visibility, list refresh and floating-button action
 * events on the main thread.
 */
public class ActivityCustomerAll extends BaseActivity {
    /**
     * Fixed tag handed unchanged to contentView.initData each time a detail is shown.
     */
    private String detailAddTag = "customer_detail_add";
    /**
     * Key of the shown customer. loadCustomerFromIntent sets it from the serialized model while it
     * is still null. init then overwrites it with the "customerUuid" extra, which leaves it null
     * when that extra is absent. Editing, deleting, notes, proposals, policies, attachments and
     * detail reloads all use it, and an empty value makes init close the screen.
     */
    private String customerUuid;
    /**
     * 头部视图，包含客户头像、姓名
     */
    private CustomerAllHeaderView headerView;
    /**
     * 内容视图
     */
    private CustomerAllContentView contentView;
    /**
     * 浮动按钮，添加附件、笔记、保单和方案
     */
    private FloatingActionButton floatingButton;
    /**
     * 浮动按钮列表项
     */
    private ArrayList<FabMenuItem> fabItems = new ArrayList<>();
    /**
     * Tab index passed to contentView.initData. It is replaced by the VIEW_PAGER_INDEX extra,
     * whose default is the same 5.
     */
    private int viewPagerIndex = 5;
    /**
     * Built lazily on the first attachment request and reused afterwards, so its item listener is
     * attached only once.
     */
    private ActionSheetDialog attachmentDialog;
    /**
     * Upload tally keyed by the attachment's source path. The value is null while the upload is
     * pending, true after success and false after failure. A batch counts as finished once no null
     * value remains. Two uploads of the same path share one key, so they count as a single entry.
     */
    private HashMap<String, Boolean> uploadResults = new HashMap<>();
    /**
     * Set in loadCustomerFromIntent from ApiProvider. Any request issued before that call would
     * find it null.
     */
    private EBTAPI api = null;

    /**
     * Counts tally entries equal to the given flag and ignores pending nulls. Example: {a=true,
     * b=null, c=false} gives 1 for true and 1 for false. Their sum of 2 is less than the map size
     * of 3, so the handler treats the batch as still running.
     */
    private int countUploadResults(boolean uploadResult) {
        int count = 0;
        for (String key : uploadResults.keySet()) {
            // The null test has to come first, because comparing a null Boolean with a primitive
            // boolean would unbox it and throw.
            if (uploadResults.get(key) != null) {
                if (uploadResult == uploadResults.get(key)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The handler is created with the activity, so its messages are processed on the main thread.
     * Upload callbacks and API observers report through it, which keeps toasts, the progress
     * dialog and the tally updates on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message codes: 100 means the file is missing, 110 the file is too large, 120 there
            // is no network, 130 one upload failed and 140 one upload succeeded. For every code
            // except 120, obj carries the source path.
            switch (msg.what) {
                case 100:
                    ToastUtils.showToast((String) msg.obj + "附件不存在，请重新选择附件");
                    break;
                case 110:
                    ToastUtils.showToast((String) msg.obj + " 文件过大，请重新选择文件");
                    break;
                case 120:
                    ToastUtils.showToast(getString(R.string.network_fail));
                    break;
                case 130:
                    // A failed file is recorded as false. Once no entry is pending, the progress
                    // dialog closes and the same three refresh events as on success are posted,
                    // with no toast.
                    String failedPath = (String) msg.obj;
                    uploadResults.put(failedPath, false);
                    int succeeded = countUploadResults(true);
                    int failed = countUploadResults(false);
                    // The sum equals the map size only when no value is still null. Example: two
                    // files, the first fails and the second is pending: 0 + 1 is not 2, so nothing
                    // happens yet.
                    if (succeeded + failed == uploadResults.size()) {
                        hideProgress();
                        EventBus.getDefault().post(new EntityCustomerNote());
                        EventBus.getDefault().post(new CustomerNoteEvent(4));
                        EventBus.getDefault().post(new EventRefreshAttachment(false));
                    }
                    break;
                // A successful file is recorded as true. The refresh events go out only when the
                // last outstanding entry resolves, and the success toast only when no entry is
                // false. A batch where any entry is false ends without a toast.
                case 140:
                    String uploadedPath = (String) msg.obj;
                    uploadResults.put(uploadedPath, true);
                    int successCount = countUploadResults(true);
                    int failureCount = countUploadResults(false);
                    if (successCount + failureCount == uploadResults.size()) {
                        hideProgress();
                        if (failureCount == 0) {
                            ToastUtils.showToast("附件上传成功");
                        }
                        EventBus.getDefault().post(new EntityCustomerNote());
                        EventBus.getDefault().post(new CustomerNoteEvent(4));
                        EventBus.getDefault().post(new EventRefreshAttachment(false));
                    }
                    break;
                default:
                    break;
            }
            // With a Handler.Callback, returning false lets Handler.handleMessage run as well.
            // This class does not override it, so that adds nothing here.
            return false;
        }
    });
    /**
     * Read from the "SEX" extra (default 0) in loadCustomerFromIntent.
     */
    private int sex;
    private String avatarUrl;
    /**
     * The full extras bundle as received, kept from loadCustomerFromIntent.
     */
    private Bundle mBundle;
    /**
     * Serialized model from the "customer_data" extra; null when the caller did not pass one.
     */
    private CustomerModelNew customerModel;
    /**
     * Detail currently on screen. It starts as the one built from customerModel and is replaced by
     * each server reply that has data.
     */
    private CustomerDetail customerDetail;
    private Intent intent;
    /**
     * Created on the first photo request and reused for later camera permission requests.
     */
    private PermissionRequester permissionRequester;

    /**
     * onCreate runs these steps in order. It initialises the OSS client before any upload, fills
     * api and the initial customerDetail that init reads, and subscribes to events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Given the application context rather than the activity.
        CustomerNetClient.init(getApplicationContext());
        loadCustomerFromIntent();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(ActivityCustomerAll.this);
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_customer_all);
        getSupportActionBar().hide();
        bindActionButtons();
        initFab();
        initViews();

        // The intent is kept in a field, and both extras are read only when it is present.
        intent = getIntent();
        if (intent != null) {
            customerUuid = intent.getStringExtra("customerUuid");
            viewPagerIndex = intent.getIntExtra("VIEW_PAGER_INDEX", 5);
        }
        // Without a UUID nothing can be loaded. The screen toasts "客户未保存" and closes after the
        // one-second delay in finishDelayed.
        if (TextUtils.isEmpty(customerUuid)) {
            showToast("客户未保存");
            finishDelayed();
        } else {
            // The reply is handled by a fresh observer from getCustomerDetailSubscriber, which may
            // replace the detail or close the screen.
            api.getCustomerDetail(customerUuid).compose(LifecycleBinder.bind(this)).subscribe(getCustomerDetailSubscriber());
        }
        // Shows the detail built from the intent model straight away. When no model was passed,
        // customerDetail is null and showCustomerDetail leaves the views untouched.
        showCustomerDetail(customerDetail);
    }

    private void initViews() {
        headerView = (CustomerAllHeaderView) findViewById(R.id.header_view);
        contentView = (CustomerAllContentView) findViewById(R.id.content_view);
    }

    /**
     * Copies name, portrait path, sex, tag and UUID from the model into a new CustomerDetail so
     * the header can be filled without a network call.
     */
    private void loadCustomerFromIntent() {
        Intent intent = getIntent();
        sex = intent.getIntExtra("SEX", 0);
        avatarUrl = intent.getStringExtra("URL_AVATAR");
        mBundle = intent.getExtras();
        customerModel = (CustomerModelNew) intent.getSerializableExtra("customer_data");
        if (customerModel != null) {
            CustomerDetail customerDetail = new CustomerDetail();
            customerDetail.setName(customerModel.name);
            customerDetail.setPortraitPath(customerModel.avatarUrl);
            customerDetail.setSex(customerModel.sex);
            customerDetail.setTag(customerModel.tag);
            customerDetail.setCustomerId(customerModel.getCustomerUuid());
            this.customerDetail = customerDetail;
            // The model's UUID is used only while no UUID has been set yet. init may still replace
            // it with the intent extra.
            if (customerUuid == null) {
                customerUuid = customerModel.getCustomerUuid();
            }
        }
        // api is assigned last. init, the refresh handler, attachment registration and deletion
        // all call through it.
        api = ApiProvider.getApi();
    }

    /**
     * Each button accepts its first click and drops further clicks for the next 500 ms. A quick
     * double tap therefore opens one delete sheet or one edit screen, not two.
     */
    private void bindActionButtons() {
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_delete))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    confirmDeleteCustomer();
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_edit))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    openCustomerEdit();
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_cancel))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    onBackPressed();
                });
    }

    /**
     * The four menu items are added in a fixed order: attachment, note, proposal, insurance.
     * onItemClick relies on this order, because its 1-based index maps to list position index - 1.
     */
    private void initFab() {
        floatingButton = (FloatingActionButton) findViewById(R.id.floating_action_button);
        fabItems.add(new FabMenuItem(getString(R.string.customer_fab_attachment), R.drawable.ic_action_atta));
        fabItems.add(new FabMenuItem(getString(R.string.customer_fab_note), R.drawable.ic_action_note));
        fabItems.add(new FabMenuItem(getString(R.string.customer_fab_proposal), R.drawable.ic_action_prop));
        fabItems.add(new FabMenuItem(getString(R.string.customer_fab_insurance), R.drawable.ic_action_insu));
        com.jakewharton.rxbinding2.view.RxView.clicks(floatingButton)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    CustomerFabMenu.show(ActivityCustomerAll.this, floatingButton, fabItems, null, false, new FabMenuListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onItemClick(int index) {
                            // The menu index is 1-based, so index - 1 picks the logged label.
                            // Example: index 3 logs the proposal label and then opens the proposal
                            // flow.
                            Analytics.trackEvent("customer_fab_click", fabItems.get(index - 1).text);
                            switch (index) {
                                case 1:
                                    showAttachmentSourceDialog();
                                    break;
                                case 2:
                                    openAddNote();
                                    break;
                                case 3:
                                    openProposal();
                                    break;
                                case 4:
                                    openPolicyEditor();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                });
    }

    /**
     * A new observer is built for each request, from init and from the list-refresh handler. A
     * failed call prints the stack trace and toasts network_fail, and the screen stays open.
     */
    private Observer<CustomerDetailJson> getCustomerDetailSubscriber() {
        return new Observer<CustomerDetailJson>() {

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                showToast(getString(R.string.network_fail));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            // A null response shows "客户不存在" and closes. An error or missing data closes without a
            // message, and valid data replaces what is shown. A failed call shows network_fail.
            @Override
            public void onNext(CustomerDetailJson customerDetailJson) {
                if (customerDetailJson == null) {
                    showToast("客户不存在");
                    finishDelayed();
                    return;
                }
                if (customerDetailJson.error != null) {
                    finishDelayed();
                    return;
                }
                if (customerDetailJson.error == null) {
                    if (customerDetailJson.data == null) {
                        finishDelayed();
                        return;
                    } else {
                        // Valid data replaces customerDetail and is pushed into the header and
                        // content views again.
                        showCustomerDetail(customerDetailJson.data);
                    }
                }
            }
        };
    }

    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the detail even when it is null. Only a non-null detail is pushed into the header and
     * content views. At that point tapping the avatar or the name, throttled like the buttons,
     * also opens the edit screen.
     */
    private void showCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
        if (this.customerDetail != null) {
            headerView.setCustomerDetail(this.customerDetail);
            contentView.initData(this.customerDetail, detailAddTag, customerUuid, viewPagerIndex);
            com.jakewharton.rxbinding2.view.RxView.clicks(headerView.getAvatarView())
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        openCustomerEdit();
                    });
            com.jakewharton.rxbinding2.view.RxView.clicks(headerView.getTextViewName())
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        openCustomerEdit();
                    });
        }
    }

    /**
     * Every close path goes through here: the cancel button, finishDelayed and finishAfterDelete.
     * All of them get the slide-back animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * The note editor is opened only with a network connection. It starts in add mode for this
     * customer's UUID.
     */
    private void openAddNote() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.network_fail));
        } else {
            Intent intent = new Intent(ActivityCustomerAll.this, ActivityCustomerNote.class);
            intent.putExtra("customerUuid", customerUuid);
            intent.putExtra("NOTE_MODE", "mode_add");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Starts a proposal for this customer through ProposalUtils, which receives only the activity
     * and the UUID.
     */
    private void openProposal() {
        CustomerDetail detail = contentView.getCustomerDetail();
        HashMap customerInfo = new HashMap();
        customerInfo.put("customerUuid", customerUuid);
        ProposalUtils.makeProposalWithCustomer(this, customerUuid);
    }

    /**
     * Opens the policy editor with Flag 0 and this customer's UUID under "CustomerId".
     */
    private void openPolicyEditor() {
        Intent intent = new Intent(ActivityCustomerAll.this, PolicyEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("Flag", 0);
        bundle.putString("CustomerId", customerUuid);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * The three choices map to request codes that onActivityResult handles: camera is 2, gallery
     * is 3 and the file browser is 1. The sheet cannot be dismissed by cancel or by tapping
     * outside.
     */
    private void showAttachmentSourceDialog() {
        if (attachmentDialog == null) {
            String[] items = new String[]{"拍照", "图库", "其他"};
            attachmentDialog = new ActionSheetBuilder(ActivityCustomerAll.this)
                    .setItems(items)
                    .setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            switch (which) {
                                case 0:
                                    takePhoto();
                                    break;
                                case 1:
                                    pickImages();
                                    break;
                                case 2:
                                    Intent intent = new Intent();
                                    intent.setClass(ActivityCustomerAll.this, ActivityFileExplore.class);
                                    startActivityForResult(intent, 1);
                                    break;
                                default:
                            }
                            // The analytics event is sent after each choice, whichever one it was.
                            TCAgent.onEvent(getApplicationContext(), "add_attachment");
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build();
        }
        attachmentDialog.show();
    }

    /**
     * Camera output file. FileUtil.createFile creates it in the camera directory before the camera
     * starts.
     */
    private File cameraFile;
    /**
     * Full path of the photo being taken. onActivityResult code 2 reads it. It is saved and
     * restored with the instance state, because the activity can be recreated while the camera app
     * is in front.
     */
    private String cameraTarget;

    /**
     * Asks for the camera permission each time. When granted and a camera directory exists, it
     * creates the target file and starts the camera with request code 2. An empty directory path
     * toasts "SD卡不存在", and a refusal shows an alert pointing to the system settings.
     */
    public void takePhoto() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(ActivityCustomerAll.this);
        }
        permissionRequester
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        String path = FileUtil.getCameraDir();
                        if (path != null && !"".equals(path)) {
                            // 拍照的文件是优先保存到SD卡中.
                            String cameraFileName = FileUtil.generateFileName(0, null);
                            // cameraTarget is built from the directory and the generated name. It
                            // must match the file given to the camera, since the result handler
                            // finds the photo only through this path.
                            cameraTarget = path + "/" + cameraFileName;
                            cameraFile = FileUtil.createFile(path, cameraFileName);
                            FileUtil.startCamera(ActivityCustomerAll.this, cameraFile, 2);
                        } else {
                            Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AlertUtils.showAlert(ActivityCustomerAll.this,
                                "请在设置中为" + getResources().getString(R.string.app_name) + "开启相机权限");
                    }
                });
    }

    /**
     * Opens the image chooser with at most 9 selections under request code 3. Its result comes
     * back as the "selectedImgs" path list.
     */
    public void pickImages() {
        Intent intent = new Intent(ActivityCustomerAll.this, ImageChooserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("maxCount", 9);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Turns gallery paths into attachments and uploads them as one batch without the rename
     * dialog. The file name serves as both name and remark. Content holds the byte size as text,
     * for example "2048", unless the file has a package name, in which case it becomes
     * "package@activity".
     */
    private void addAttachmentsFromPaths(ArrayList<String> picPaths) {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < picPaths.size(); i++) {
            files.add(new File(picPaths.get(i)));
        }
        // The array is sized to the number of paths, one slot per path, in the same order.
        EntityCustomerAttachment[] entityCustomerAttachments = new EntityCustomerAttachment[files.size()];
        for (int index = 0; index < files.size(); index++) {
            File file = files.get(index);
            EbtFile ebtFile = FileUtils.getEbtFile(file);
            if (ebtFile != null && ebtFile.path != null) {
                EntityCustomerAttachment attachment = new EntityCustomerAttachment();
                attachment.setPath(ebtFile.path);
                attachment.setContent("" + ebtFile.size);
                attachment.setFileName(file.getName());
                attachment.setFileType(String.valueOf(ebtFile.type.getValue()));
                attachment.setRemark(file.getName());
                if (!TextUtils.isEmpty(ebtFile.packageName)) {
                    attachment.setContent(ebtFile.packageName + "@" + ebtFile.activityName);
                }
                entityCustomerAttachments[index] = attachment;
            }
        }
        // Only an empty selection skips the upload.
        if (entityCustomerAttachments.length > 0) {
            uploadAttachments(entityCustomerAttachments);
        }
    }

    /**
     * Used for single files from the camera or the file browser. The confirm button checks that a
     * name was typed and that the file's path is shorter than 200 characters. It then builds the
     * attachment with the typed name plus the original suffix and the typed remark, uploads it
     * alone and closes the dialog. A file with an empty name gets no dialog.
     */
    private void showAttachmentRenameDialog(final Context context, final File file) {
        if (StringUtils.isEmpty(file.getName())) {
            return;
        }
        // The suffix comes from the original name and is appended to whatever the user types.
        // Example: for "scan.jpg" and typed "contract", the name becomes "contract" followed by
        // getSuffix's result for "scan.jpg".
        final String fileTypeSuffix = FileUtils.getSuffix(file.getName());
        final Dialog4CustomerAttachmentRename renameDialog = Dialog4CustomerAttachmentRename.newInstance(file.getName());
        renameDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismissAllowingStateLoss();
            }
        });
        renameDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EbtFile ebtFile = FileUtils.getEbtFile(file);
                View contentView = renameDialog.getContentView();
                if (contentView == null) {
                    return;
                }
                EditText etFileName = (EditText) contentView.findViewById(R.id.customer_add_attachment_dialog_file_name_et);
                EditText etRemark = (EditText) contentView.findViewById(R.id.customer_add_attachment_dialog_file_remark_et);
                // A blank name leaves the dialog open and toasts "请输入文件名称". A path that is missing
                // or 200 characters or longer also leaves it open, with "文件路径为空，存储失败".
                if (ebtFile != null && !TextUtils.isEmpty(etFileName.getText().toString().trim())) {
                    if (ebtFile.path != null && ebtFile.path.length() < 200) {
                        EntityCustomerAttachment attachment = new EntityCustomerAttachment();
                        attachment.setPath(ebtFile.path);
                        attachment.setContent("" + ebtFile.size);
                        attachment.setFileName(etFileName.getText().toString().trim() + fileTypeSuffix);
                        attachment.setFileType(String.valueOf(ebtFile.type.getValue()));
                        attachment.setRemark(etRemark.getText().toString().trim());
                        if (!TextUtils.isEmpty(ebtFile.packageName)) {
                            attachment.setContent(ebtFile.packageName + "@" + ebtFile.activityName);
                        }
                        uploadAttachment(attachment);
                        renameDialog.dismissAllowingStateLoss();
                    } else {
                        Toast.makeText(context, "文件路径为空，存储失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请输入文件名称", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // commitAllowingStateLoss lets the dialog be added from onActivityResult even after the
        // activity's state has been saved, where a plain commit would throw.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(renameDialog, "change_file_name");
        ft.commitAllowingStateLoss();
    }

    /**
     * Batch path for gallery images. With no network it posts code 120. Otherwise each file is
     * checked in order, and the first one that is missing or larger than 10,000,000 bytes posts
     * code 100 or 110 with its path and ends the whole batch before any upload starts.
     */
    private void uploadAttachments(EntityCustomerAttachment[] entityCustomerAttachments) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            Message msg = handler.obtainMessage();
            msg.what = 120;
            handler.sendMessage(msg);
            return;
        }
        String path;
        for (EntityCustomerAttachment entityCustomerAttachment : entityCustomerAttachments) {
            CustomerAtta newAttachment = CustomerAttaConverter.toCustomerAtta(entityCustomerAttachment);
            // Attachments without a customer id are bound to this screen's customer before upload.
            if (TextUtils.isEmpty(newAttachment.getCustomerId())) {
                newAttachment.setCustomerId(customerUuid);
            }
            path = newAttachment.getPath();
            String osspath = CustomerConstants.Paths.ATTACHMENT_DIR + File.separator + System.currentTimeMillis() + "_" + newAttachment.getFileName();
            // 检查文件是否存在
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                Message msg = handler.obtainMessage();
                msg.what = 100;
                msg.obj = path;
                handler.sendMessage(msg);
                return;
            }
            // 检查文件大小
            File file = new File(path);
            long size = file.length();
            // The limit is in decimal bytes. A 10 MiB file of 10,485,760 bytes is already
            // rejected.
            if (size > 10000000) {
                Message msg = handler.obtainMessage();
                msg.what = 110;
                msg.obj = path;
                handler.sendMessage(msg);
                return;
            }
        }
        // On Wi-Fi, or when the type reports NONE, the batch uploads without asking. On any other
        // network type the user confirms first, and cancelling drops the batch.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(getApplicationContext());
        if (networkType == NetworkUtils.NetworkType.NONE || networkType == NetworkUtils.NetworkType.WIFI) {
            uploadAllAttachments(entityCustomerAttachments);
        } else { // 移动网络上传附件提示
            long allSize = 0;
            for (EntityCustomerAttachment entityCustomerAttachment : entityCustomerAttachments) {
                CustomerAtta po = CustomerAttaConverter.toCustomerAtta(entityCustomerAttachment);
                path = po.getPath();
                allSize += new File(path).length();
            }
            // The total is shown in whole MiB with integer division. Example: three files of
            // 3,000,000 bytes make 9,000,000 / 1,048,576 = 8, shown as "8M".
            String tips =  "选中的文件大小为" + String.valueOf(allSize / (1024 * 1024)) + "M" + ", 确定在移动网络下上传？";
            new ActionSheetBuilder(ActivityCustomerAll.this)
                    .setItems(new String[]{tips})
                    .setTitle("文件上传提醒")
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadAllAttachments(entityCustomerAttachments);
                        }
                    })
                    .setBackPressCancelable(false)
                    .build().show();
        }
    }

    private void uploadAllAttachments(EntityCustomerAttachment[] entityCustomerAttachments) {
        showProgress();
        uploadResults.clear();
        for (EntityCustomerAttachment entityCustomerAttachment : entityCustomerAttachments) {
            CustomerAtta newAttachment = CustomerAttaConverter.toCustomerAtta(entityCustomerAttachment);
            if (TextUtils.isEmpty(newAttachment.getCustomerId())) {
                newAttachment.setCustomerId(customerUuid);
            }
            String path = newAttachment.getPath();
            String toPath = CustomerConstants.Paths.ATTACHMENT_DIR + File.separator + System.currentTimeMillis() + "_" + newAttachment.getFileName();
            uploadFile(path, toPath, newAttachment);
        }
    }

    /**
     * Single-file path from the rename dialog. A missing file posts code 100. Over 10,000,000
     * bytes it toasts and stops. Over 1,000,000 bytes it needs a network, uploads directly on
     * Wi-Fi and asks first on mobile data. Smaller files upload at once without a network check.
     */
    private void uploadAttachment(EntityCustomerAttachment entityCustomerAttachment) {
        final CustomerAtta newAttachment = CustomerAttaConverter.toCustomerAtta(entityCustomerAttachment);
        if (TextUtils.isEmpty(newAttachment.getCustomerId())) {
            newAttachment.setCustomerId(customerUuid);
        }
        final String path = newAttachment.getPath();
        final String toPath = CustomerConstants.Paths.ATTACHMENT_DIR + File.separator + System.currentTimeMillis() + "_" + newAttachment.getFileName();
        // 检查文件是否存在
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Message msg = handler.obtainMessage();
            msg.what = 100;
            msg.obj = path;
            handler.sendMessage(msg);
        } else {
            File file = new File(path);
            long size = file.length();
            if (size > 10000000) { // 大于10Mb的文件直接提示错误
                ToastUtils.showToast("文件过大，请重新选择文件");
                return;
            } else if (size > 1000000) { // 大于1Mb的文件在流量情况下提醒用户
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(getString(R.string.network_fail));
                } else if (NetworkUtils.isWifi(getApplicationContext())) { // wifi情况下直接上传
                    // Each branch that uploads clears the tally and shows progress first. The
                    // single file then forms a batch of one, and the handler closes the dialog
                    // when its result arrives.
                    uploadResults.clear();
                    showProgress();
                    uploadFile(path, toPath, newAttachment);
                } else { // 移动网络上传附件提示
                    // Same whole-MiB display as the batch prompt. Example: 2,500,000 bytes /
                    // 1,048,576 = 2, shown as "2M".
                    String tips =  "选中的文件大小为" + String.valueOf(size / (1024 * 1024)) + "M" + ", 确定在移动网络下上传？";
                    new ActionSheetBuilder(ActivityCustomerAll.this)
                            .setItems(new String[]{tips})
                            .setTitle("文件上传提醒")
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadResults.clear();
                                    showProgress();
                                    uploadFile(path, toPath, newAttachment);
                                }
                            })
                            .setBackPressCancelable(false)
                            .build().show();
                }
            } else { // 不大于1Mb, 直接上传:
                uploadResults.clear();
                showProgress();
                uploadFile(path, toPath, newAttachment);
            }
        }
    }

    /**
     * Created once by showProgress and reused by later uploads.
     */
    private EBTProgressDialog progressDialog;

    /**
     * Uploads one file and records it as pending before anything else happens. The handler waits
     * for this entry until its 130 or 140 message sets it.
     */
    private void uploadFile(String path, String toPath, CustomerAtta newAttachment) {
        // The key is the attachment's source path. AttaUploadCallback and createAttaSubscriber
        // report under this same path, so their messages resolve this entry.
        uploadResults.put(newAttachment.getPath(), null);
        File resFile = new File(path);
        File targetFile = new File(toPath);
        // The upload always reads from a copy under ATTACHMENT_DIR, never from the source file. A
        // partly written copy is deleted when copying fails, and the file reports as failed.
        if (FileUtils.copyFile(resFile, targetFile)) {
            // The callback carries the attachment, so a finished upload can register it with the
            // API.
            CustomerNetClient.upload(toPath, new AttaUploadCallback(newAttachment));
        } else {
            FileUtils.deleteFile(targetFile);
            handler.obtainMessage(130, newAttachment.getPath()).sendToTarget();
        }
    }

    /**
     * The dialog cannot be cancelled or dismissed by touch, so it stays up until hideProgress runs
     * after the batch finishes or an upload fails.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new EBTProgressDialog(ActivityCustomerAll.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps the API reply for registering one attachment to a tally update under the given source
     * path. Success posts 140, and any other outcome, including a thrown error, posts 130.
     */
    private Observer<CustomerCRUDRetJson> createAttaSubscriber(final String path) {
        return new Observer<CustomerCRUDRetJson>() {
            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                Message msg = handler.obtainMessage();
                msg.what = 130;
                msg.obj = path;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CustomerCRUDRetJson customerCRUDRetJson) {
                // Success needs all three: a reply, no error and non-null data. A reply with
                // neither error nor data counts as a failure.
                if (customerCRUDRetJson != null && customerCRUDRetJson.error == null && customerCRUDRetJson.data != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 140;
                    msg.obj = path;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 130;
                    msg.obj = path;
                    handler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * Bridges an OSS upload result to attachment registration. On success it sends the stored
     * object's URL to createAtta. On failure it closes the progress dialog, posts code 130 and
     * logs the details.
     */
    private class AttaUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private CustomerAtta atta;
        private String path;

        public AttaUploadCallback(CustomerAtta atta) {
            this.atta = atta;
            // The source path is captured here because onSuccess overwrites the attachment's path
            // with the remote URL. The tally key must remain the original path.
            this.path = atta.getPath();
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            if (request != null) {
                // The attachment's URL is built from the request's bucket and object key and
                // replaces its local path before the API call.
                String fullUrl = CustomerNetClient.getFileUrl(request.getBucketName(), request.getObjectKey());
                atta.setPath(fullUrl);
                api.createAtta(atta).compose(LifecycleBinder.bind(ActivityCustomerAll.this)).subscribe(createAttaSubscriber(path));
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            hideProgress();
            Message msg = handler.obtainMessage();
            msg.what = 130;
            msg.obj = path;
            handler.sendMessage(msg);
            // Either exception may be null. The client exception is printed, and the service
            // exception's error code, request id, host id and raw message are logged separately.
            if (clientException != null) {
                ThrowableExtension.printStackTrace(clientException);
            }
            if (serviceException != null) {
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
            }
        }
    }

    /**
     * Saved only when a photo target exists, so a restore without one leaves cameraTarget
     * unchanged.
     */
    private void saveCameraTarget(Bundle outState) {
        if (!TextUtils.isEmpty(cameraTarget)) {
            outState.putString("CameraTarget", cameraTarget);
        }
    }

    /**
     * An empty or absent saved value keeps the current cameraTarget.
     */
    private void restoreCameraTarget(Bundle savedInstanceState) {
        String savedCameraTarget = savedInstanceState.getString("CameraTarget");
        if (!TextUtils.isEmpty(savedCameraTarget)) {
            cameraTarget = savedCameraTarget;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveCameraTarget(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreCameraTarget(savedInstanceState);
    }

    /**
     * Cancelled or failed results are ignored. Code 1 reads the chosen File from the "file" extra
     * and opens the rename dialog. Code 2 handles the camera photo, and code 3 uploads the gallery
     * selection as a batch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                File fileDocument = (File) data.getExtras().getSerializable("file");
                showAttachmentRenameDialog(this, fileDocument);
                break;
            case 2:
                // Uses the restored path, since cameraFile is not saved with the instance state.
                File file = new File(cameraTarget);
                if (file != null && file.exists()) {
                    // The photo is decoded down-sampled to fit 480 by 800. Only when its stored
                    // rotation is above 0 degrees is the upright, down-sampled bitmap written back
                    // over the file. An upright photo keeps its full resolution.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(cameraTarget, 480, 800);
                    if (bitmap != null) {
                        int degree = FileUtil.readPictureDegree(cameraTarget);
                        if (degree > 0) {
                            bitmap = FileUtil.rotateBitmap(degree, bitmap);
                            FileUtil.saveBitmap(bitmap, cameraTarget);
                        }
                    }
                    showAttachmentRenameDialog(this, file);
                }
                break;
            case 3:
                if (data != null) {
                    ArrayList<String> selectedImgs = (ArrayList<String>) data.getSerializableExtra("selectedImgs");
                    addAttachmentsFromPaths(selectedImgs);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a UUID. Otherwise it opens the edit screen through CustomerNavigator
     * with a forward slide.
     */
    private void openCustomerEdit() {
        if (!TextUtils.isEmpty(customerUuid)) {
            CustomerNavigator.toCustomerEdit(this, customerUuid);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Asks for confirmation first. On confirm, a worker thread reads whether the customer was
     * synced, marks the customer and its rows in both contact tables deleted locally, tells
     * CustomerSyncHelper, and sends the delete request. The analytics event is sent right after
     * the thread starts.
     */
    private void confirmDeleteCustomer() {
        if (!TextUtils.isEmpty(customerUuid)) {
            String msg = "确定删除此客户？";
            new ActionSheetBuilder(ActivityCustomerAll.this)
                    .setItems(new String[]{msg})
                    .setTitle("删除客户")
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Thread() {
                                @Override
                                public void run() {
                                    // The UUID is checked again inside the thread. onBackPressed
                                    // is sent back through runOnUiThread because it must run on
                                    // the main thread.
                                    if (TextUtils.isEmpty(customerUuid)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onBackPressed();
                                            }
                                        });
                                        return;
                                    }
                                    CustomerData customerData = new CustomerData(getApplicationContext());
                                    Customer customer = customerData.getCustomerByUUID(customerUuid);
                                    // Read before the local delete below changes the row. synced
                                    // is true only for a stored customer whose state equals 1.
                                    boolean synced = customer != null && customer.getState() != null && customer.getState() == 1;
                                    // 从本地数据库中删除客户
                                    customerData.pretendDeleteACustomerByUuid(customerUuid);
                                    // 从本地数据库中移除客户关联联系人
                                    customerData.pretendDeleteByColumeNameAndValue("customer_contact", "customerUuid", customerUuid);
                                    customerData.pretendDeleteByColumeNameAndValue("customer_from_contact", "customerUuid", customerUuid);
                                    CustomerSyncHelper.onCustomerDeleted(getApplicationContext(), customerUuid, synced);
                                    api.deleteCustomerById(customerUuid).compose(LifecycleBinder.bind(ActivityCustomerAll.this)).subscribe(createDeleteSubscriber());
                                }
                            }.start();
                            TCAgent.onEvent(getApplicationContext(), "delete_customer");
                        }
                    })
                    .setBackPressCancelable(false)
                    .build().show();
        }
    }

    /**
     * Every outcome ends in finishAfterDelete, because the local rows are already marked deleted.
     * Only a reply with data and no error toasts "客户删除成功"; a failed call, an empty reply, an error
     * or missing data toasts network_fail.
     */
    private Observer<CustomerCRUDRetJson> createDeleteSubscriber() {
        return new Observer<CustomerCRUDRetJson>() {
            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                showToast(getResources().getString(R.string.network_fail));
                finishAfterDelete();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CustomerCRUDRetJson customerCRUDRetJson) {
                if (customerCRUDRetJson == null) {
                    showToast(getResources().getString(R.string.network_fail));
                    finishAfterDelete();
                    return;
                }
                if (customerCRUDRetJson.error != null) {
                    showToast(getResources().getString(R.string.network_fail));
                    finishAfterDelete();
                    return;
                }
                if (customerCRUDRetJson.error == null) {
                    if (customerCRUDRetJson.data == null) {
                        showToast(getResources().getString(R.string.network_fail));
                        finishAfterDelete();
                        return;
                    } else {
                        ToastUtils.showToast("客户删除成功");
                        finishAfterDelete();
                    }
                }
            }

        };
    }

    /**
     * After 300 ms it posts a list-refresh event and closes the screen. This activity is still
     * registered at that point, so its own refresh handler also receives the event and requests
     * the detail again.
     */
    private void finishAfterDelete() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 通知客户列表刷新
                EventBus.getDefault().post(new EventCustomerListRefresh());
                onBackPressed();
            }
        }, 300);
    }

    /**
     * Unregisters from the EventBus and stops the shared AudioPlayer if it is playing. When asking
     * whether it plays throws IllegalStateException, the player is treated as idle and left alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ActivityCustomerAll.this);
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        boolean isPlaying;
        try {
            isPlaying = audioPlayer.isPlaying();
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
            isPlaying = false;
            audioPlayer = null;
        }
        if (isPlaying) {
            audioPlayer.stopPlay();
        }
    }

    /**
     * The show flag slides the floating button back into place; otherwise it slides off screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFloatingActionButton eventFloatingButton) {
        if (eventFloatingButton == null) {
            return;
        }
        if (eventFloatingButton.show) {
            showFab();
        } else {
            hideFab();
        }
    }

    /**
     * Reloads the detail whenever any list refresh is posted, provided a UUID is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerListRefresh refreshEvent) {
        if (refreshEvent == null || customerUuid == null) {
            return;
        }
        api.getCustomerDetail(customerUuid).compose(LifecycleBinder.bind(this)).subscribe(getCustomerDetailSubscriber());
    }

    /**
     * Action indices here are 0-based, unlike the 1-based floating menu: 0 is attachment, 1 note,
     * 2 proposal and 3 policy. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCustomerFloatingButtonAction actionEvent) {
        if (actionEvent != null) {
            switch (actionEvent.index) {
                case 0:
                    showAttachmentSourceDialog();
                    break;
                case 1:
                    openAddNote();
                    break;
                case 2:
                    openProposal();
                    break;
                case 3:
                    openPolicyEditor();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Offset that hides the floating button. 0 means not yet measured, and computeFabOffset fills
     * it once and caches it.
     */
    int fabTranslationY = 0;

    /**
     * Returns the button to its layout position, decelerating as it arrives.
     */
    public void showFab() {
        computeFabOffset();
        floatingButton.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Moves the button down by the cached offset, accelerating as it leaves, which places its top
     * at the bottom edge of the screen.
     */
    public void hideFab() {
        computeFabOffset();
        floatingButton.animate()
                .translationY(fabTranslationY)
                .setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Measures once, from the screen height and the button's on-screen top. Example: a 1920-pixel
     * screen with the button's top at 1700 gives an offset of 220 pixels.
     */
    private void computeFabOffset() {
        if (fabTranslationY == 0) {
            WindowManager windowManager = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int screenHeight = display.getHeight();
            int[] location = new int[2];
            floatingButton.getLocationOnScreen(location);
            // 按钮顶部到屏幕底部的距离
            fabTranslationY = screenHeight - location[1];
        }
    }

    /**
     * Closes the screen after 1000 ms through onBackPressed, so the slide-back animation plays and
     * a toast shown just before stays visible briefly.
     */
    private void finishDelayed() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 1000);
    }

}
