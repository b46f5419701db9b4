/*
 * Runs an Android screen that adds or edits a customer's note, made of typed text plus voice
 * recordings. onCreate builds the views, then loadNoteData reads the intent extras and either
 * starts a blank note or fetches the note's detail through the API. Remote recordings with no
 * local copy are downloaded before their views are shown. RecorderView callbacks record new tapes
 * into the shared tapes list. On save, buildSaveRequest picks an operation code and saveNote
 * uploads pending recordings through OSS callbacks before it creates, updates or deletes the note.
 * The tapes list and the uploadedUrls, tapeStates and downloadResults maps are the state these
 * asynchronous callbacks share.
 */
package com.calvivik.m.customer.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvivik.cibaobao.R;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.AppContext;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.commons.widgets.BaseActivity;
import com.calvivik.m.customer.config.CustomerConfig;
import com.calvivik.m.customer.util.CustomerHelper;
import com.calvivik.m.customer.util.DensityUtil;
import com.calvivik.m.customer.util.TapeFileUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.model.CustomerTapeJsonWrapper;
import com.calvivik.m.customer.net.oss.CustomerNetClient;
import com.calvivik.m.customer.net.json.CustomerNoteDetailJson;
import com.calvivik.m.customer.net.json.CustomerNoteJson;
import com.calvivik.m.customer.net.json.CustomerTapeJson;
import com.calvivik.m.customer.view.AudioPlayer;
import com.calvivik.m.customer.view.RecorderView;
import com.calvivik.m.customer.view.TapeItemView;
import com.calvivik.m.data.entity.EntityCustomerNote;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.homepage.CustomerEvent;
import com.calvivik.m.utils.DateUtil;
import com.calvivik.m.utils.StringUtils;
import com.calvivik.m.widget.MaterialishProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements RecorderView.OnRecordListener, so the recorder view drives recording through
 * onRecordStart, onRecordCancel, the two hint callbacks and onRecordFinish.
 */
public class ActivityCustomerNote extends BaseActivity implements RecorderView.OnRecordListener {


    //var declaration
    private Intent intent;

    /**
     * Assigned in loadNoteData. Every fetch, create, update and delete request goes through it.
     */
    private EBTAPI noteApi;
    private EditText mEditText;
    private ScrollView mScrollView;
    private TextView addTimeView;
    private LinearLayout tapeContainer;

    /**
     * Read from the "NOTE_MODE" extra. "mode_add" means a new note, and any other value is handled
     * as editing an existing note.
     */
    private String noteMode;
    private String customerUuid;
    /**
     * Id of the note being edited. It is also stamped on new tapes, and in add mode it is copied
     * into the note's noteId before creation.
     */
    private String noteUuid;

    /**
     * Top and bottom margin, in pixels, given to every tape view. initViews converts it from 4dp.
     */
    private int tapeMargin = 0;
    /**
     * Backing list for the tape views. Loaded tapes are ORIGINAL and recorded ones are ADD.
     * Deleting a loaded tape marks it DELETE, while deleting a recorded one removes it.
     * buildSaveRequest passes this same list to saveNote.
     */
    private ArrayList<CustomerTapeJsonWrapper> tapes = new ArrayList<CustomerTapeJsonWrapper>();
    private ArrayList<TapeItemView> tapeViews;
    /**
     * Size of tapes once loading finishes. allTapesOriginal compares against it to tell whether
     * the tapes changed.
     */
    private int originalTapeCount = 0;

    /**
     * One listener shared by every view that createTapeView builds.
     */
    private TapeItemView.TapeOperateListener tapeOperateListener = new TapeItemView.TapeOperateListener() {

        @Override
        public void onTapeDelete(TapeItemView v, CustomerTapeJsonWrapper entity) {
            // A view with no wrapper is left visible and the list is not touched.
            if (entity == null) {
                return;
            }

            // An ADD tape never reached the server, so its wrapper is dropped from tapes. A loaded
            // tape is only marked DELETE, so case 2 of saveNote leaves it out of the list it
            // sends. The lookup goes by uuid, because the view may hold a different wrapper object
            // for the same tape.
            if (entity.getState() == CustomerTapeJsonWrapper.State.ADD) {
                updateTapeState(entity.getTape().getUuid(), tapes, false);
            } else {
                updateTapeState(entity.getTape().getUuid(), tapes, true);
            }

            // The view is hidden, not removed from tapeContainer.
            v.setVisibility(View.GONE);
        }

        @Override
        public void onTapePlay(TapeItemView v, CustomerTapeJsonWrapper entity, float seekbarProgress) {

            boolean isPlaying = false;
            // If isPlaying throws IllegalStateException, the player is replaced with a fresh call
            // to the singleton getter and playback goes on as if nothing was playing.
            try {
                isPlaying = audioRecorder.isPlaying();
            }catch(IllegalStateException ex){
                ex.printStackTrace();
                audioRecorder=null;
                audioRecorder=AudioPlayer.getInstance();
            }

            if(isPlaying){
                audioRecorder.stopPlay();
            }

            // Plays the tape's file resolved inside TAPE_DIR, whether its stored path is remote or
            // local.
            String localFilePath = TapeFileUtils.getLocalPath(entity.getTape().getFilePath(), CustomerConfig.TapeConfig.TAPE_DIR);
            audioRecorder.startPlay(localFilePath);
            audioRecorder.setTapeItemView(v);
        }

        @Override
        public void onTapePause(TapeItemView v, CustomerTapeJsonWrapper entity, float seekbarProgress){
            // Pauses the shared player whichever tape view sent the event.
            audioRecorder.pausePlay();
        }
    };


    // 上传录音的文件状态，key为本地路径
    private HashMap<String, Integer> tapeStates = new HashMap<>();

    // 与需要上传的文件一一对应，key为本地路径，值是上传的录音存放在OSS上面的网络地址
    private HashMap<String, String> uploadedUrls = new HashMap<>();

    // 下载录音的结果，key为网络地址，值为SUCCESS或FAIL
    private HashMap<String, String> downloadResults = new HashMap<>();


    private MaterialishProgressDialog progressDialog;

    /**
     * Message 2 hides the recording overlay. onRecordCancel and saveRecording post it with a
     * delay. onRecordStart removes any pending one so that a new recording's overlay is not hidden
     * mid-recording.
     */
    private Handler hideToastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                toastContainer.setVisibility(View.GONE);
            }
        }
    };
    private TextView toastView;
    private TextView countdownView;
    private RelativeLayout toastContainer;

    private RecorderView recorderView;
    /**
     * Set in onRecordStart and read by saveRecording to work out the tape's duration.
     */
    private long recordStartTime;
    private CustomerHelper customerHelper;
    /**
     * Singleton AudioPlayer used for both recording and playback. It is released in onPause and in
     * onDestroy.
     */
    private AudioPlayer audioRecorder;
    /**
     * Set in initViews to 70% of the screen width and passed to every bindTape call.
     */
    private int tapeWidth = 0;
    /**
     * In add mode it starts blank. In edit mode bindNoteDetail replaces it with the fetched
     * detail. buildSaveRequest fills it from the editor and creates a blank one if it is still
     * null.
     */
    private CustomerNoteDetailJson noteDetail;
    /**
     * Description as it was loaded. buildSaveRequest compares the trimmed editor text with it to
     * detect an unchanged note. It stays null in add mode.
     */
    private String originalDescription;
    /**
     * Whole seconds left in the current recording, with the previous tick's value kept next to it
     * so the label changes at most once per second.
     */
    private int countdownSeconds =0;
    private int lastCountdownSeconds =0;

    /**
     * Set by requestRecordPermission or onRequestPermissionsResult. onRecordStart checks it only
     * above API level 22.
     */
    private boolean hasRecordPermission=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before any upload or download can start.
        CustomerNetClient.init(getApplicationContext());
        // requestWindowFeature must run before setContentView, which is why this call comes before
        // initViews.
        requestNoTitle();

        initViews();

        // Must follow initViews, because it writes to the editor and the time view.
        loadNoteData();

    }

    public void requestNoTitle() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 查找视图
     */
    public void initViews() {
        setContentView(R.layout.activity_customer_note);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mEditText = (EditText) findViewById(R.id.fragment_customer_note_add_edit_text);
        addTimeView = (TextView) findViewById(R.id.fragment_customer_note_add_time);
        tapeContainer = (LinearLayout) findViewById(R.id.fragment_customer_note_add_linearlayout);

        recorderView = (RecorderView)findViewById(R.id.recorder_view);
        toastView = (TextView) findViewById(R.id.toast_textview);
        countdownView=(TextView) findViewById(R.id.countdown_textview);
        toastContainer = (RelativeLayout) findViewById(R.id.toast_container);
        recorderView.setVisibility(View.VISIBLE);
        recorderView.setOnRecoderClickListener(this);

        // Sizes are computed here, before any tape view is built by loadTapes or saveRecording.
        tapeMargin = DensityUtil.dp2px(this, 4.0f);
        tapeWidth = getTapeWidth();

        //取消
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_cancel)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(ignored -> {
            // throttleFirst passes only the first click in each 500 ms window, so a double tap
            // closes the screen once.
            onBackPressed();
        });

        //保存
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.btn_done)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(ignored -> {
            // A second tap within 500 ms does not start a second save. A tap after the window
            // still can.
            saveNote();
        });
    }
    private int getTapeWidth(){
        // On a screen 1080 px wide this gives 756 px.
        return (int) (DensityUtil.getScreenWidth(this) * 0.7);
    }

    /**
     * 初始化页面内容
     */
    public void loadNoteData() {

        noteApi = ApiProvider.getApi();
        intent = getIntent();
        if (intent != null) {
            // Customer id. It is copied into the note on save, and an empty value in add mode
            // makes buildSaveRequest return code 5.
            customerUuid = intent.getStringExtra("customerUuid");
            noteUuid = intent.getStringExtra("uuid");
            noteMode = intent.getStringExtra("NOTE_MODE");
            // Optional preset text, with the cursor placed at its end. In edit mode bindNoteDetail
            // later overwrites it with the fetched description.
            String defaultText = intent.getStringExtra("customer_detail_note_default_value");
            if (!StringUtils.isEmpty(defaultText)) {
                mEditText.setText(defaultText);
                mEditText.setSelection(mEditText.getText().length());
            }
        }
        customerHelper = CustomerHelper.getInstance().init((AppContext) getApplicationContext());
        audioRecorder = AudioPlayer.getInstance();

        // Add mode shows the current date and a blank note, and fetches nothing.
        if (noteMode.equals("mode_add")) {
            addTimeView.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
            noteDetail = new CustomerNoteDetailJson();
            noteDetail.data = new CustomerNoteJson();
        } else if (TextUtils.isEmpty(noteUuid)) {
            ToastUtils.showToast("出错了，笔记id为空");
        } else {
            // 获取笔记详情
            noteApi.getNoteContentByCustomerId(noteUuid).compose(LifecycleBinder.bind(this)).subscribe(createNoteDetailObserver());
        }

        // Runs in both modes, after the note setup has started.
        requestRecordPermission();
    }
    /**
     * Finds the first wrapper whose tape has the given uuid. isDel marks it DELETE, and otherwise
     * it is removed. The loop breaks right after the match, so removing inside the loop does not
     * skip elements. An empty uuid or a null list changes nothing.
     */
    private void updateTapeState(String uuid, ArrayList<CustomerTapeJsonWrapper> tapes, boolean isDel) {
        if (TextUtils.isEmpty(uuid) || tapes == null) {
            return;
        }
        int i = 0;
        int size = tapes.size();
        for (; i < size; i++) {
            if (uuid.equals(tapes.get(i).getTape().getUuid())) {
                if (isDel) {
                    tapes.get(i).setState(CustomerTapeJsonWrapper.State.DELETE);
                } else {
                    tapes.remove(i);
                }
                break;
            }
        }
    }

    /**
     * A successful response leads to bindNoteDetail, and failures show the network_fail toast.
     */
    private Observer<CustomerNoteDetailJson> createNoteDetailObserver() {
        return new Observer<CustomerNoteDetailJson>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(CustomerNoteDetailJson entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
            }

            // A null entity or null data is ignored silently. Only a set error field shows a
            // toast.
            public void handleResponse(CustomerNoteDetailJson entity) {
                if (entity == null) {
                    return;
                }
                if (entity.error != null) {
                    ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                    return;
                }
                if (entity.error == null) {
                    if (entity.data == null) {
                        return;
                    }
                    bindNoteDetail(entity);
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }
    /**
     * Keeps the fetched detail as the note to save, fills the editor and the time view, records
     * the original description and then starts loading its tapes.
     */
    private void bindNoteDetail(CustomerNoteDetailJson detailJson) {
        noteDetail = detailJson;
        if (detailJson != null && detailJson.data != null) {
            mEditText.setText(detailJson.data.description);
            originalDescription=detailJson.data.description;
            if (detailJson.data.description != null) {
                mEditText.setSelection(detailJson.data.description.length());
            }
            if (detailJson.data.createTime != null) {
                // The creation time is shown only when the server sent one. In edit mode the time
                // view keeps its layout text otherwise.
                addTimeView.setText(DateUtil.formatDate(DateUtil.toDate(detailJson.data.createTime)));
            }
            loadTapes(detailJson.data.listCustomerNoteTape);

        } else {
            ToastUtils.showToast("笔记内容为空");
        }
    }

    private void loadTapes(List<CustomerTapeJson> tapesJson){
        /**
         * 网络录音若本地没有缓存则先下载，本地已存在的录音直接加入列表
         */
        ArrayList<CustomerTapeJsonWrapper> loadedTapes = wrapTapes(tapesJson);
        ArrayList<CustomerTapeJsonWrapper> hasNoDownTapes = new ArrayList<>();

        for (CustomerTapeJsonWrapper wrapper : loadedTapes) {
            // Null wrappers, tapes with no file path and local paths with no file are dropped
            // without a message.
            if (wrapper != null && wrapper.getTape() != null && !TextUtils.isEmpty(wrapper.getTape().filePath)) {
                if (TapeFileUtils.isRemotePath(wrapper.getTape().filePath)) {
                    String localPath = TapeFileUtils.getLocalPath(wrapper.getTape().filePath, CustomerConfig.TapeConfig.TAPE_DIR);
                    File localFile = new File(localPath);
                    if (!localFile.exists()) {
                        hasNoDownTapes.add(wrapper);
                    } else {
                        tapes.add(wrapper);
                    }
                } else {
                    File localFile = new File(wrapper.getTape().filePath);
                    if (!localFile.exists()) {
                        continue;
                    } else {
                        tapes.add(wrapper);
                    }
                }
            }
        }

        // Views are built now only when nothing needs downloading. Otherwise onDownloadsFinished
        // builds them once every download has reported.
        if (hasNoDownTapes.size() == 0) {
            refreshTapeViews();
        } else {
            downloadTapes(hasNoDownTapes, downloadResults);
        }
    }
    /**
     * Runs on the UI thread once every download has a result. Files saved successfully are
     * appended after the tapes that were already local, so the view order can differ from the
     * server's list. With 3 downloads and 1 FAIL, it shows "1个录音下载失败" and appends the other two.
     */
    private void onDownloadsFinished(ArrayList<CustomerTapeJsonWrapper> hasDownloadTapes, HashMap<String, String> resultMap) {
        dismissProgress();

        int[] results = countDownloadResults(resultMap);

        if (results[1] > 0) {
            ToastUtils.showToast(String.valueOf(results[1]) + "个录音下载失败");
        }

        if (hasDownloadTapes == null) {
            return;
        }

        for (CustomerTapeJsonWrapper wrapper : hasDownloadTapes) {
            if (resultMap.containsKey(wrapper.getTape().filePath) && "SUCCESS".equals(resultMap.get(wrapper.getTape().filePath))) {
                tapes.add(wrapper);
            }
        }
        refreshTapeViews();
    }
    /**
     * Sets originalTapeCount only after all loading has finished, then builds a view for every
     * wrapper in tapes and appends it to the container.
     */
    private void refreshTapeViews() {
        if (tapes != null) {
            originalTapeCount = tapes.size();
        }

        tapeViews = createTapeViews(tapes);
        addTapeViews(tapeViews, tapeContainer);
    }


    private void addTapeViews(ArrayList<TapeItemView> tapeItemViews, ViewGroup vg) {
        if (tapeItemViews == null) {
            return;
        }
        for (TapeItemView tapeItemView : tapeItemViews) {
            addTapeView(tapeItemView, vg);
        }
    }


    private void addTapeView(TapeItemView tapeItemView, ViewGroup v) {
        if (tapeItemView == null) {
            return;
        }
        v.addView(tapeItemView);
    }

    /**
     * A null list gives an empty result, so addTapeViews adds nothing.
     */
    private ArrayList<TapeItemView> createTapeViews(ArrayList<CustomerTapeJsonWrapper> tapeJsonWrappers) {
        ArrayList<TapeItemView> views = new ArrayList<>();
        if (tapeJsonWrappers == null) {
            return views;
        }

        for (CustomerTapeJsonWrapper wrapper : tapeJsonWrappers) {
            views.add(createTapeView(wrapper, tapeOperateListener));
        }

        return views;
    }
    /**
     * Every tape coming from the server is wrapped as ORIGINAL.
     */
    private ArrayList<CustomerTapeJsonWrapper> wrapTapes(List<CustomerTapeJson> tapeJsons) {
        ArrayList<CustomerTapeJsonWrapper> wrappers = new ArrayList<>();

        if (tapeJsons != null) {
            wrappers.addAll(wrapTapeList(tapeJsons));
        }

        return wrappers;
    }

    private List<CustomerTapeJsonWrapper> wrapTapeList(List<CustomerTapeJson> tapeJsons) {
        List<CustomerTapeJsonWrapper> wrappers = new ArrayList<>();
        if (tapeJsons != null) {
            for (CustomerTapeJson tapeJson : tapeJsons) {
                wrappers.add(wrapTape(tapeJson));
            }
        }

        return wrappers;
    }
    private CustomerTapeJsonWrapper wrapTape(CustomerTapeJson tapeJson) {
        return new CustomerTapeJsonWrapper(tapeJson, CustomerTapeJsonWrapper.State.ORIGINAL);
    }

    /**
     * buildSaveRequest returns {detail, tape list, code}. The code picks create (1), update (2),
     * delete (3), unchanged (4) or empty (5).
     */
    private void saveNote() {
        Object[] objects = buildSaveRequest();
        if (objects == null || objects.length != 3) {
            return;
        }

        CustomerNoteDetailJson json = (CustomerNoteDetailJson) objects[0];
        ArrayList<CustomerTapeJsonWrapper> tapesToSave = (ArrayList<CustomerTapeJsonWrapper>) objects[1];
        int requestCode = (Integer) objects[2];

        switch (requestCode) {
            case 1:

                // The network is checked before any upload or request is started.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(getString(R.string.network_fail));
                    return;
                }

                // Create path. Every wrapper with a tape, whatever its state, goes into the list
                // and is marked pending: an empty URL in uploadedUrls and state 1 in tapeStates.
                // Both maps are cleared first, so leftovers from an earlier save do not count.
                if (json != null) {
                    if (json.data == null) {
                        json.data = new CustomerNoteJson();
                    }

                    // 包含待上传文件的列表，包含添加的录音，也包含已经存在的录音
                    if (tapesToSave != null) {
                        List<CustomerTapeJson> tapeList = new ArrayList<>();
                        uploadedUrls.clear();
                        tapeStates.clear();
                        for (CustomerTapeJsonWrapper w : tapesToSave) {

                            // 构造待上传的录音
                            if (w.getTape() != null) {
                                tapeList.add(w.getTape());
                                uploadedUrls.put(w.getTape().filePath, "");
                                tapeStates.put(w.getTape().filePath, 1);
                            }
                        }

                        json.data.listCustomerNoteTape = tapeList;
                        // isNew true makes the last upload callback call createNote.
                        uploadTapesThenSave(true, json.data, tapeStates, uploadedUrls);
                    } else {
                        // Without a tape list the note is created straight away, with no upload
                        // step.
                        noteApi.createNote(json.data).compose(LifecycleBinder.bind(this)).subscribe(createNoteObserver("创建"));
                    }
                }
                break;
            // Update path. It builds a fresh CustomerNoteJson from the edited description, noteId
            // and customer id rather than sending the fetched detail.
            case 2:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(getString(R.string.network_fail));
                    return;
                }

                // 收集要上传的数据
                CustomerNoteJson n = new CustomerNoteJson();
                n.description = json.data.description;
                n.noteId = json.data.noteId;
                n.customerId = customerUuid;
                List<CustomerTapeJson> tapeList = new ArrayList<>();

                // 1. 初始化上传urls，值为空字符串表示待上传
                uploadedUrls.clear();
                tapeStates.clear();

                // 2. 过滤掉删除状态的录音，本地录音待上传
                for (CustomerTapeJsonWrapper wrapper : tapes) {
                    // ADD tapes are queued for upload. ORIGINAL tapes with a local path are also
                    // queued, while remote ones are sent as they are. DELETE tapes fall to default
                    // and are left out of the list sent.
                    switch (wrapper.getState()) {
                        case ADD:
                            uploadedUrls.put(wrapper.getTape().filePath, "");
                            tapeStates.put(wrapper.getTape().filePath, 1);
                            tapeList.add(wrapper.getTape());
                            break;
                        case ORIGINAL:
                           if (!TapeFileUtils.isRemotePath(wrapper.getTape().filePath)) {
                                uploadedUrls.put(wrapper.getTape().filePath, "");
                                tapeStates.put(wrapper.getTape().filePath, CustomerTapeJsonWrapper.State.ORIGINAL.ordinal());
                            }
                            tapeList.add(wrapper.getTape());
                            break;
                        default:
                            break;
                    }
                }
                n.listCustomerNoteTape = tapeList;

                // Uploads run only when something is pending. Otherwise an empty description with
                // no kept tapes deletes the note, and anything else updates it.
                if (n.listCustomerNoteTape != null && n.listCustomerNoteTape.size() > 0 && uploadedUrls.size() > 0) {
                    uploadTapesThenSave(false, n, tapeStates, uploadedUrls);
                } else {
                    if (TextUtils.isEmpty(n.description) && (tapeList == null || tapeList.size() == 0)) {
                        // For example, with the text cleared and the only loaded tape marked
                        // DELETE, tapes is not empty, so the code is 2. tapeList is empty, so the
                        // note is deleted here.
                        noteApi.deleteNoteById(n.noteId).compose(LifecycleBinder.bind(this)).subscribe(createDeleteObserver());
                    } else {
                        noteApi.updateNote(n).compose(LifecycleBinder.bind(this)).subscribe(createNoteObserver("更新"));
                    }
                }
                break;
            // Delete path, reached when the text is empty and tapes holds no wrapper at all.
            case 3:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(getString(R.string.network_fail));
                    return;
                }

                ToastUtils.showToast("删除笔记");
                deleteNote(noteUuid);
                break;
            // Codes 4 and 5 close the screen without sending any request.
            case 4:
                ToastUtils.showToast("笔记未修改");
                onBackPressed();
                break;
            case 5:
                ToastUtils.showToast("笔记为空");
                onBackPressed();
                break;
        }
    }
    /**
     * Used for the delete from case 2. On success it posts both an EntityCustomerNote and a
     * CustomerEvent before closing. A null entity, a set error or null data each show
     * network_fail.
     */
    private Observer<CustomerNoteDetailJson> createDeleteObserver() {
        return new Observer<CustomerNoteDetailJson>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(CustomerNoteDetailJson entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
            }

            public void handleResponse(CustomerNoteDetailJson entity) {
                if (entity == null) {
                    ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                    return;
                }
                if (entity.error != null) {
                    ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                    return;
                }
                if (entity.error == null) {
                    if (entity.data == null) {
                        ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                        return;
                    }
                    EventBus.getDefault().post(new EntityCustomerNote());

                    EventBus.getDefault().post(new CustomerEvent());
                    onBackPressed();
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }


    /**
     * Shows the progress dialog and starts one upload per tape whose path is still pending in
     * uploadeds. Uploads run concurrently, and whichever AudioUploadCallback finds every entry
     * filled sends the note. If nothing was pending, createNote is sent here with the label chosen
     * by isNew.
     */
    private void uploadTapesThenSave(boolean isNew, CustomerNoteJson json, HashMap<String, Integer> tapeStates, HashMap<String, String> uploadeds) {
        // 保存笔记
        int count = 0;
        showProgress("正在上传录音");
        for (CustomerTapeJson p : json.listCustomerNoteTape) {
            // Only paths that are keys in uploadeds with an empty value count as pending. Remote
            // ORIGINAL tapes are not keys, so they are sent unchanged.
            if (uploadeds.containsKey(p.filePath) && TextUtils.isEmpty(uploadeds.get(p.filePath))) {
                count++;
                uploadTape(isNew, p.filePath, json, tapeStates, uploadeds);
            }
        }
        if (count == 0) {
            updateProgress("正在上传笔记");
            noteApi.createNote(json).compose(LifecycleBinder.bind(this)).subscribe(createNoteObserver(isNew ? "创建" : "更新"));
        }
    }

    /**
     * 上传录音
     *
     * @param path 录音文件的本地路径
     */
    private void uploadTape(boolean isNew, String path, CustomerNoteJson json, HashMap<String, Integer> tapeStates, HashMap<String, String> uploadeds) {
        // The callback keeps the same note object and maps, so each finished upload can rewrite
        // its tape's path and check completion.
        CustomerNetClient.upload(path, new AudioUploadCallback(isNew, json, path, tapeStates, uploadeds));
    }
    /**
     * Marks every path pending before starting any download. Otherwise the first callback to
     * finish could find the map holding only its own result and report completion too early.
     */
    private void downloadTapes(final ArrayList<CustomerTapeJsonWrapper> newTapes, HashMap<String, String> downLoadeds) {
        if (newTapes == null || newTapes.size() == 0) {
            return;
        }

        showProgress("正在下载录音");

        for (CustomerTapeJsonWrapper w : newTapes) {
            downLoadeds.put(w.getTape().filePath, "");
        }

        for (CustomerTapeJsonWrapper w : newTapes) {
            if (downLoadeds.containsKey(w.getTape().filePath) && TextUtils.isEmpty(downLoadeds.get(w.getTape().filePath))) {
                downloadTape(newTapes, w.getTape().filePath, downLoadeds);
            }
        }
    }

    private void downloadTape(final ArrayList<CustomerTapeJsonWrapper> newTapes, String filePath, HashMap<String, String> downLoadeds) {
        // The OSS object key is derived from the tape's remote path.
        CustomerNetClient.downloadFile(TapeFileUtils.getObjectKey(filePath), new AudioDownloadCallback(newTapes, filePath, downLoadeds));
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Both the output and the input stream are
     * closed, after a complete copy or a failed one.
     */
    public void copyStream(InputStream input, File output) throws IOException {
        int bufSize = 8192;
        int nread = 0;
        byte[] buf = new byte[bufSize];
        try (InputStream in = input; OutputStream os = new FileOutputStream(output)) {
            while ((nread = in.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, nread);
            }
        }
    }

    // 所有条目的值都不为空时返回true
    private boolean allDownloadsDone(HashMap<String, String> downloads) {
        // Used both for download results and for upload URLs. It returns true when every value is
        // non-empty. An empty map gives 0 == 0, which is true, and null gives false. For example,
        // {a:"SUCCESS", b:""} gives false.
        if (downloads == null) {
            return false;
        }
        int total = downloads.size();
        int doneCount = 0;
        for (Map.Entry<String, String> entry : downloads.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue().toString())) {
                return false;
            }
            doneCount++;
        }

        return total == doneCount;
    }


    // 返回 {成功数, 失败数}
    private int[] countDownloadResults(HashMap<String, String> resultMap) {
        // A null or "FAIL" value counts as a failure, and any other value counts as a success.
        // Returns {successes, failures}, or {0, 0} for null.
        if (resultMap == null) {
            return new int[]{0, 0};
        }

        int total = resultMap.size();
        int success = 0;
        int error = 0;
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            if (entry.getValue() == null) {
                error++;
            } else if ("FAIL".equals(entry.getValue().toString())) {
                error++;
            } else {
                success++;
            }
        }

        return new int[]{success, error};
    }


    /**
     * One dialog is reused. The message is applied only when the dialog is first built, so a later
     * call shows it with its original text.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialishProgressDialog.Builder(this).cancelable(false).canceledOnTouchOutside(false).showTitle(false).showButtons(false).message(message).build();
        }
        progressDialog.show();
    }
    /**
     * Unlike showProgress, this changes the text of an existing dialog and shows it again if it
     * was hidden.
     */
    private void updateProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialishProgressDialog.Builder(this).cancelable(false).canceledOnTouchOutside(false).showTitle(false).showButtons(false).message(message).build();
            progressDialog.show();
        } else {
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void deleteNote(String noteId) {
        noteApi.deleteNoteById(noteId).compose(LifecycleBinder.bind(this)).subscribe(createNoteObserver("删除"));
    }

    /**
     * submitMode fills the success toast, for example "更新" gives "更新笔记成功". Success posts an
     * EntityCustomerNote event and closes the screen.
     */
    private Observer<CustomerNoteDetailJson> createNoteObserver(final String submitMode) {
        return new Observer<CustomerNoteDetailJson>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(CustomerNoteDetailJson entity) {
                handleResponse(entity);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
            }

            public void handleResponse(CustomerNoteDetailJson entity) {
                // The dialog is dismissed before checking the response, so it goes away whatever
                // the outcome.
                dismissProgress();
                if (entity == null) {
                    ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                    return;
                }
                if (entity.error != null) {
                    ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                    return;
                }
                if (entity.error == null) {
                    if (entity.data == null) {
                        ToastUtils.show(ActivityCustomerNote.this, getString(R.string.network_fail));
                        return;
                    }
                    ToastUtils.showToast(submitMode + "笔记成功");
                    EventBus.getDefault().post(new EntityCustomerNote());
                    onBackPressed();
                }
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }
        };
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every close path uses this, including the cancel button and each success, so they all
        // get the slide-out animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(audioRecorder!=null)
            audioRecorder.release();
    }

    @Override
    public void onPause(){
        super.onPause();
        // The player is released on pause as well as on destroy. onTapePlay replaces it with a
        // fresh singleton if a later isPlaying call throws IllegalStateException.
        if(audioRecorder!=null)
            audioRecorder.release();
    }

    /**
     * One callback per uploaded file. It shares the note object and the pending maps with the
     * other uploads of the same save.
     */
    private class AudioUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private CustomerNoteJson noteJson;
        private String filePath;

        private HashMap<String, Integer> tapeStates;

        private HashMap<String, String> uploadedUrls;

        private boolean createNew;

        public AudioUploadCallback(boolean isNew, CustomerNoteJson json, String path, HashMap<String, Integer> tapeStates, HashMap<String, String> uploadeds) {
            createNew = isNew;
            noteJson = json;
            this.filePath = path;
            this.tapeStates = tapeStates;
            uploadedUrls = uploadeds;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            if (request != null) {
                // The file counts as uploaded only when the URL's last segment equals the local
                // file's name. For example, a local path ending "/rec1" and a URL ending "/rec1"
                // store that URL under the local path, and the entry stops being pending.
                String fileUrl = CustomerNetClient.getFileUrl(request.getBucketName(), request.getObjectKey());
                String[] urlParts = fileUrl.split("/");
                String uploadedName = null;
                if (urlParts != null && urlParts.length > 0) {
                    uploadedName = urlParts[urlParts.length - 1];
                    if (!TextUtils.isEmpty(uploadedName)) {
                        String[] names = this.filePath.split(File.separator);
                        String fname = null;
                        if (names != null && names.length > 0) {
                            fname = names[names.length - 1];
                        }
                        // 表明当前文件已经上传成功，组装成功后的url，并记录下来，待保存笔记
                        if (uploadedName.equals(fname)) {
                            uploadedUrls.put(this.filePath, fileUrl);
                        }
                    }
                }

                // 更新需要提交的上传录音的path
                for (CustomerTapeJson tape : noteJson.listCustomerNoteTape) {
                    // The tape's path in the note is replaced by the remote URL, so the saved note
                    // points at the uploaded file.
                    if (this.filePath.equals(tape.filePath)) {
                        tape.filePath = fileUrl;
                        break;
                    }
                }

                // 判断是否上传完毕，如果上传完毕，保存笔记
                if (allDownloadsDone(uploadedUrls)) {
                    // The check runs after each upload. The last one to fill its entry sends
                    // create or update, depending on createNew. The map is cleared after the
                    // request is sent.
                    if (createNew) {
                        noteApi.createNote(noteJson).compose(LifecycleBinder.bind(ActivityCustomerNote.this)).subscribe(createNoteObserver("创建"));
                    } else {
                        noteApi.updateNote(noteJson).compose(LifecycleBinder.bind(ActivityCustomerNote.this)).subscribe(createNoteObserver("更新"));
                    }

                    uploadedUrls.clear();
                }
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // The note is not saved from this callback, and the failed entry stays pending in
            // uploadedUrls.
            dismissProgress();
            ToastUtils.showToast("录音上传失败");

            if (clientException != null) {
                clientException.printStackTrace();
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
     * One callback per download. All of them share downLoadeds and the full list of tapes being
     * downloaded.
     */
    private class AudioDownloadCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
        private ArrayList<CustomerTapeJsonWrapper> newTapes;
        private String filePath;
        private HashMap<String, String> downLoadeds;

        public AudioDownloadCallback(ArrayList<CustomerTapeJsonWrapper> newTapes, String path, HashMap<String, String> downLoadeds) {
            this.newTapes = newTapes;
            this.filePath = path;
            this.downLoadeds = downLoadeds;
        }

        @Override
        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
            // Any old local file is deleted, then the object is streamed into it. On failure the
            // partial file is deleted and the path is recorded as FAIL.
            InputStream in = result.getObjectContent();
            String localPath = TapeFileUtils.createLocalPath(this.filePath, CustomerConfig.TapeConfig.TAPE_DIR);
            File localFile = new File(localPath);
            if (localFile.exists()) {
                localFile.delete();
            }
            try {
                copyStream(in, localFile);
                downLoadeds.put(filePath, "SUCCESS");
            } catch (Exception ex) {
                ex.printStackTrace();
                localFile.delete();
                downLoadeds.put(filePath, "FAIL");
            }
            // The callback that completes the set hands off to the UI thread, because
            // onDownloadsFinished adds views.
            if (allDownloadsDone(downLoadeds)) {
                runOnUiThread(() -> onDownloadsFinished(newTapes, downLoadeds));
            }
        }

        @Override
        public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // A failure also fills the entry, so one failed download does not stop the others from
            // completing the set.
            downLoadeds.put(filePath, "FAIL");
            if (allDownloadsDone(downLoadeds)) {
                runOnUiThread(() -> onDownloadsFinished(newTapes, downLoadeds));
            }
            // 请求异常
            if (clientException != null) {
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                // 服务异常
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 99 is the request code used in requestRecordPermission. Only the first result is
        // checked, since one permission is requested.
        if(requestCode==99){
            if(grantResults!=null && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                hasRecordPermission=true;
            }else{
                // Without permission the recorder view is hidden, so no recording can start.
                hasRecordPermission=false;
                if(recorderView!=null){
                    recorderView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onRecordStart(String recordUuid){
        // The runtime permission check applies only above API level 22. On older versions the flag
        // is not consulted.
        if (Build.VERSION.SDK_INT > 22 && !hasRecordPermission ) {
            showRecordPermissionDenied();
            return false;
        }

        // At the limit a toast is shown and true is returned. The other recording callbacks then
        // return without doing anything.
        if(isTapeLimitReached()){
            ToastUtils.showToast("单条笔记最多存储4条录音");
            return true;
        }

        // Cancels a pending hide left by an earlier recording, so this overlay stays visible.
        hideToastHandler.removeMessages(2);
        toastView.setText("手指上划\n取消语音笔记");
        if (toastContainer.getVisibility() == View.GONE)
            toastContainer.setVisibility(View.VISIBLE);

        recordStartTime = System.currentTimeMillis();
        countdownSeconds=0;
        lastCountdownSeconds=0;

        audioRecorder.setRecordTickListener(new AudioPlayer.RecordTickListener() {
            @Override
            public void onTick(long millisUntilFinished){
                // The time left is in milliseconds and is cut to whole seconds, so 4300 gives
                // 4. The label updates only when that value changes and is 5 or less.
                countdownSeconds=(int)(millisUntilFinished/1000);
                // With 4300 ms left it shows 4. Values above 5 never show, so the label starts at
                // "剩余5秒".
                if(countdownSeconds!=lastCountdownSeconds && countdownSeconds<=5){

                    if(countdownView!=null) {
                        countdownView.setVisibility(View.VISIBLE);
                        countdownView.setText("剩余" + countdownSeconds + "秒");
                    }

                    if(countdownSeconds==5){
                        onCountdownFinished();
                    }

                }
                //更新剩余秒数
                lastCountdownSeconds=countdownSeconds;
            }

            @Override
            public void onFinish(){
                // 录音时间到，模拟抬起手指结束录音
                MotionEvent up=MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,recorderView.getWidth()/2,recorderView.getHeight()/2,0);
                // The synthetic ACTION_UP at the view's centre is fed to recorderView, as if the
                // finger had lifted when time ran out.
                up=MotionEvent.obtain(up);
                recorderView.dispatchTouchEvent(up);
                if(countdownView!=null) {
                    countdownView.setText("");
                    countdownView.setVisibility(View.GONE);
                }
            }
        });


        try{
            // A failure to start recording is reported as a missing permission and returns false.
            audioRecorder.startRecord(recordUuid);
        }catch(Exception ex){
            ex.printStackTrace();
            showRecordPermissionDenied();
            return false;
        }


       return true;
    }

    private void onCountdownFinished(){
    }


    /**
     * 请求录音权限
     */
    private void requestRecordPermission(){
        // The request is queued on the decor view, so it runs after onCreate has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // 动态请求录音权限
                if (Build.VERSION.SDK_INT > 22) {
                    // Granted permission sets the flag directly. Otherwise
                    // onRequestPermissionsResult sets it.
                    if (ContextCompat.checkSelfPermission(ActivityCustomerNote.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 99);
                    }else{
                        hasRecordPermission=true;
                    }
                }
            }
        });

    }

    private void showRecordPermissionDenied(){
        if(toastContainer!=null){
            toastContainer.setVisibility(View.GONE);
        }
        ToastUtils.showToast("请在\"设置\"中为此应用授予录音权限");
    }

    /**
     * Stops the recording, deletes its file and hides the overlay after 2 seconds. Reason 0
     * reports a recording that was too short. Reasons 1 and 2 share one message, and any other
     * reason shows empty text.
     */
    @Override
    public boolean onRecordCancel(String recordUuid,int reason) {

        if(isTapeLimitReached()){
            return true;
        }

        String msg="";
        switch(reason){
            case 0:
                msg="语音笔记已取消，录音时间过短，未保存";
                break;
            case 1:
                msg="语音笔记已取消";
                break;
            case 2:
                msg="语音笔记已取消";
                break;
        }

        toastView.setText(msg);
        hideToastHandler.sendEmptyMessageDelayed(2, 2000);
        audioRecorder.stopRecord();
        audioRecorder.deleteRecord(audioRecorder.getRecordFilePath());

        return true;
    }

    @Override
    public void onReleaseToCancelHint(String recordUuid){
        if(isTapeLimitReached()){
            return;
        }

        //提示松开手指取消录音
        toastView.setText("松开手指取消语音笔记");
    }

    @Override
    public void onSwipeUpCancelHint(String recordUuid){
        if(isTapeLimitReached()){
            return;
        }

        //手指上划，取消录音
        toastView.setText("手指上划，取消语音笔记");
    }

    @Override
    public boolean onRecordFinish(String recordUuid) {
        if(isTapeLimitReached()){
            return true;
        }

        saveRecording(recordUuid);

        return true;

    }
    /**
     * Counts the wrappers in tapes that are not deleted. At 4 or more, the recording callbacks do
     * nothing.
     */
    private boolean isTapeLimitReached(){
        int kept = 0;
        for (CustomerTapeJsonWrapper wrapper : tapes) {
            if (wrapper.getState() != CustomerTapeJsonWrapper.State.DELETE) {
                kept++;
            }
        }
        if (kept >= 4) {
            return true;
        }else{
            return false;
        }
    }
    /**
     * Stops recording, shows a success message hidden after 1 s and adds the new tape to tapes as
     * ADD. Its view is inserted at index 1, so the container must already hold at least one child.
     * Duration is capped at 60000 ms, so 63500 ms is stored as 60000.
     */
    private void saveRecording(String recordUuid){
        //完成录音操作后
        hideToastHandler.removeMessages(2);
        toastView.setText("语音笔记保存成功");
        hideToastHandler.sendEmptyMessageDelayed(2, 1000);
        audioRecorder.stopRecord();

        CustomerTapeJson tape = new CustomerTapeJson();
        // The recording's uuid: onTapeDelete finds the tape by it.
        tape.uuid = recordUuid;
        tape.setNoteId(noteUuid);
        tape.setFilePath(audioRecorder.getRecordFilePath());
        tape.setCreateTime(DateUtil.getCurrentTime());
        long duration = System.currentTimeMillis() - recordStartTime;
        duration = duration > 60000 ? 60000 : duration;
        tape.setTapeDuration(duration);
        CustomerTapeJson savedTape = addRecordedTape(tape, tapes);

        // The view gets its own ADD wrapper for the same tape object. Deletion still works because
        // onTapeDelete finds the entry in tapes by uuid.
        final TapeItemView tapeItemView = createTapeView(new CustomerTapeJsonWrapper(savedTape, CustomerTapeJsonWrapper.State.ADD), tapeOperateListener);
        tapeContainer.addView(tapeItemView, 1);
        tapeContainer.post(new Runnable() {
            @Override
            public void run() {
                // The scroll is posted so it runs after layout, once getY gives the new view's
                // position.
                mScrollView.scrollTo(0, (int) tapeItemView.getY());
            }
        });
    }
    /**
     * Width is match_parent (-1) and height wrap_content (-2), with tapeMargin above and below.
     */
    private TapeItemView createTapeView(CustomerTapeJsonWrapper wrapper, TapeItemView.TapeOperateListener listener) {
        TapeItemView tapeItemView = new TapeItemView(this);
        tapeItemView.setTapeOperate(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, tapeMargin, 0, tapeMargin);
        tapeItemView.bindTape(wrapper, tapeWidth);
        tapeItemView.setLayoutParams(lp);
        return tapeItemView;
    }
    /**
     * A null list would get a local replacement that the caller never sees. The tapes field is
     * never null here, so the wrapper lands in it.
     */
    private CustomerTapeJson addRecordedTape(CustomerTapeJson json, ArrayList<CustomerTapeJsonWrapper> recordedTapes) {
        if (recordedTapes == null) {
            recordedTapes = new ArrayList<>();
        }
        recordedTapes.add(new CustomerTapeJsonWrapper(json, CustomerTapeJsonWrapper.State.ADD));

        return json;
    }

    private <E> boolean isListEmpty(List<E> list) {
        return (list == null || list.size() == 0);
    }

    /**
     * Returns false when the size differs from the loaded count, or when any wrapper is not
     * ORIGINAL. A loaded tape marked DELETE keeps the size but gives false. A tape recorded and
     * then deleted is removed again, so the result is true.
     */
    private boolean allTapesOriginal(List<CustomerTapeJsonWrapper> list) {
        if (list != null && list.size() != originalTapeCount) {
            return false;
        }

        for (CustomerTapeJsonWrapper wrapper : list) {
            if (wrapper.getState() != CustomerTapeJsonWrapper.State.ORIGINAL) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overwrites the description with the trimmed editor text and sets the customer id. json.data
     * must be non-null.
     */
    public void fillNoteFromEditor(CustomerNoteDetailJson json) {
        json.data.description = mEditText.getText().toString().trim();
        json.data.customerId = customerUuid;
    }

    /**
     * 创建笔记时，如果笔记为空，给出提示，更新时，如果无变化，不发送请求
     *
     * @return [笔记详情, 录音列表, 操作码]，操作码 1:创建笔记，2:更新笔记，3:删除笔记，4:笔记未修改，5:笔记为空
     */
    private Object[] buildSaveRequest() {
        // Add mode: empty text with no tapes, or no customer id, gives 5, and anything else gives
        // 1. Edit mode: empty text with an empty tapes list gives 3, unchanged text and tapes give
        // 4, and anything else gives 2. Deleted wrappers stay in tapes, so deleting every loaded
        // tape does not by itself give 3.
        Object[] result = new Object[3];
        if (noteDetail == null) {
            noteDetail = new CustomerNoteDetailJson();
            noteDetail.data = new CustomerNoteJson();
        }
        fillNoteFromEditor(noteDetail);
        if ("mode_add".equals(noteMode)) {
            if (TextUtils.isEmpty(noteDetail.data.description) && isListEmpty(tapes)) {
                result[2] = 5;
            } else {
                result[2] = 1;
                if (TextUtils.isEmpty(customerUuid)) {
                    result[2] = 5;
                }
                if (noteDetail.data.description == null) {
                    noteDetail.data.description = "";
                }
                // A created note carries noteUuid from the intent, which may be null in add mode.
                noteDetail.data.noteId = noteUuid;
            }
        } else {
            if (TextUtils.isEmpty(noteDetail.data.description) && isListEmpty(tapes)) {
                // 删除
                result[2] = 3;
            } else {
                // 更新
                if (noteDetail.data.description.equals(originalDescription) && allTapesOriginal(tapes)) {
                    // Unchanged means the trimmed text equals the loaded description and every
                    // tape is still ORIGINAL at the original count.
                    result[2] = 4;
                } else {
                    result[2] = 2;
                }
            }
        }

        result[0] = noteDetail;
        result[1] = tapes;

        return result;
    }

}
