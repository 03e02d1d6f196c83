/*
 * Relays anniversary and lover requests from the UI to a LoveModeModel created in the constructor,
 * and routes each asynchronous result to the view registered for that operation. Every request
 * method passes the model an anonymous HttpRequestStatusListener that logs the outcome with TAG
 * and then calls the success or failure method of its view. Views are stored through separate
 * setters and read when the callback runs, so each must be set before its result arrives. Most
 * failures pass only the message, but getLoverProfile and deleteLover also pass the error code,
 * and getAllAnniversary reports a null list as empty.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.Context;

import cn.galvetia.vangelis.makeonec.enity.lovemode.AnniversaryEntity;
import cn.galvetia.vangelis.makeonec.enity.lovemode.LoverEntity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.love.IAcceptLoverRequestView;
import cn.galvetia.vangelis.makeonec.model.love.IAddAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IAddLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IDeleteAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IDeleteLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IGetAllAnniversaryView;
import cn.galvetia.vangelis.makeonec.model.love.IGetAnniversaryByIDView;
import cn.galvetia.vangelis.makeonec.model.love.IGetLoverView;
import cn.galvetia.vangelis.makeonec.model.love.ILoveModeModel;
import cn.galvetia.vangelis.makeonec.model.love.ISendMissToLoverView;
import cn.galvetia.vangelis.makeonec.model.love.IUpdateAnniversary;
import cn.galvetia.vangelis.makeonec.model.love.IUpdateLoverView;
import cn.galvetia.vangelis.makeonec.model.love.LoveModeModel;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import java.util.List;

public class LoveModePresenter {
    /**
     * Each view field serves one request method and is null until its setter runs.
     */
    private IAddAnniversaryView mAddAnniversaryView;
    private IAddLoverView mAddLoverView;
    /**
     * Created once in the constructor, and every request below goes through it.
     */
    private ILoveModeModel mLoveModeModel;
    private IGetAllAnniversaryView mGetAllAnniversaryView;
    private IGetAnniversaryByIDView mGetAnniversaryByIDView;
    private IUpdateAnniversary mUpdateAnniversary;
    private IAcceptLoverRequestView mAcceptLoverRequestView;
    private IDeleteAnniversaryView mDeleteAnniversaryView;
    private IDeleteLoverView mDeleteLoverView;
    private IGetLoverView mGetLoverView;
    private IUpdateLoverView mUpdateLoverView;
    private ISendMissToLoverView mSendMissView;
    private Context mContext;
    private static final String TAG = "LoveModePresenterLog";

    /**
     * Only creates the model and registers no view, so callers must use the setters before they
     * issue requests whose results they need.
     */
    public LoveModePresenter(Context context) {
        mLoveModeModel = new LoveModeModel(context);
        mContext = context;
    }

    /**
     * Setters only store the view. Calling one again replaces the earlier view for any result that
     * arrives afterwards.
     */
    public void setAddAnniversaryListener(IAddAnniversaryView view) {
        this.mAddAnniversaryView = view;
    }

    public void setGetAllAnniversaryListener(IGetAllAnniversaryView view) {
        this.mGetAllAnniversaryView = view;
    }

    public void setGetAnniversaryByIDListener(IGetAnniversaryByIDView view) {
        this.mGetAnniversaryByIDView = view;
    }

    public void setUpdateAnniversaryListener(IUpdateAnniversary view) {
        this.mUpdateAnniversary = view;
    }

    public void setDeleteAnniversaryListener(IDeleteAnniversaryView view) {
        this.mDeleteAnniversaryView = view;
    }

    public void setAddLoverListener(IAddLoverView view) {
        this.mAddLoverView = view;
    }

    public void setAcceptLoverRequestView(IAcceptLoverRequestView view) {
        this.mAcceptLoverRequestView = view;
    }

    public void setGetLoverView(IGetLoverView view) {
        this.mGetLoverView = view;
    }

    public void setDeleteLoverListener(IDeleteLoverView view) {
        this.mDeleteLoverView = view;
    }

    public void setUpdateLoverListener(IUpdateLoverView view) {
        this.mUpdateLoverView = view;
    }

    /**
     * Registers the view that sendMissToLover reports to.
     */
    public void sendMissListener(ISendMissToLoverView view) {
        this.mSendMissView = view;
    }

    /**
     * title, remarks and remindTime go to the model unchanged, and the AnniversaryEntity the model
     * returns is handed to the view.
     */
    public void addAnniversary(String title, String remarks, int remindTime) {
        mLoveModeModel.addAnniversary(title, remarks, remindTime, new HttpRequestStatusListener<AnniversaryEntity>() {
            @Override
            public void success(AnniversaryEntity data) {
                MyLogger.customPrintLog(TAG, "addAnniversary success");
                mAddAnniversaryView.addAnniversarySuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "addAnniversary error");
                mAddAnniversaryView.addAnniversaryError(errorMsg);
            }
        });
    }

    /**
     * pageNo and pageSize are ints here and are forwarded unchanged.
     */
    public void getAllAnniversary(int pageNo, int pageSize) {
        mLoveModeModel.getAllAnniversary(pageNo, pageSize, new HttpRequestStatusListener<List<AnniversaryEntity>>() {
            @Override
            public void success(List<AnniversaryEntity> data) {
                MyLogger.customPrintLog(TAG, "getAllAnniversary success");
                // Only a null list counts as empty. A non-null list with zero items still goes to
                // getAllAnniversarySuccess, so that view has to handle an empty list itself.
                if (data == null) {
                    mGetAllAnniversaryView.empty();
                } else {
                    mGetAllAnniversaryView.getAllAnniversarySuccess(data);
                }
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "getAllAnniversary error");
                mGetAllAnniversaryView.getAllAnniversaryFail(errorMsg);
            }
        });
    }

    public void getAnniversaryByID(int anniversaryID) {
        // Forwards to the model's getAnniversaryID, and the entity returned goes to the view
        // unchanged.
        mLoveModeModel.getAnniversaryID(anniversaryID, new HttpRequestStatusListener<AnniversaryEntity>() {
            @Override
            public void success(AnniversaryEntity data) {
                MyLogger.customPrintLog(TAG, "getAnniversaryByID success");
                mGetAnniversaryByIDView.getAnniversarySuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "getAnniversaryByID error");
                mGetAnniversaryByIDView.getAnniversaryFail(errorMsg);
            }
        });
    }

    public void updateAnniversary(int anniversaryID, String title, String remarks, int remindTime) {
        // The anniversary ID and all three new values are sent in one call, and the model's
        // returned entity is passed to the view.
        mLoveModeModel.updateAnniversary(anniversaryID, title, remarks, remindTime, new HttpRequestStatusListener<AnniversaryEntity>() {
            @Override
            public void success(AnniversaryEntity data) {
                MyLogger.customPrintLog(TAG, "updateAnniversary success");
                mUpdateAnniversary.updateAnniversarySuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "updateAnniversary error");
                mUpdateAnniversary.updateAnniversaryFail(errorMsg);
            }
        });
    }

    public void deleteAnniversaryByID(int anniversaryID) {
        // Success carries no data, so the view only learns that the deletion finished.
        mLoveModeModel.deleteAnniversaryByID(anniversaryID, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                MyLogger.customPrintLog(TAG, "deleteAnniversaryByID success");
                mDeleteAnniversaryView.deleteAnniversarySuccess();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "deleteAnniversaryByID error");
                mDeleteAnniversaryView.deleteAnniversaryError(errorMsg);
            }
        });
    }

    public void addLover(String loverName, int birthDay, String loverAccount) {
        // birthDay is an int passed through unchanged. On success the returned LoverEntity is
        // dropped and addLoverSuccess gets no arguments.
        mLoveModeModel.addLover(loverName, birthDay, loverAccount, new HttpRequestStatusListener<LoverEntity>() {
            @Override
            public void success(LoverEntity data) {
                MyLogger.customPrintLog(TAG, "addLover success");
                mAddLoverView.addLoverSuccess();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "addLover error");
                mAddLoverView.addLoverFail(errorMsg);
            }
        });
    }

    public void acceptLoverRequest(int recordID, String loverName, int birthDay) {
        // recordID, loverName and birthDay are forwarded unchanged. The LoverEntity from the model
        // is passed on to acceptSuccess, unlike addLover, which drops it.
        mLoveModeModel.acceptLoverRequest(recordID, loverName, birthDay, new HttpRequestStatusListener<LoverEntity>() {
            @Override
            public void success(LoverEntity data) {
                MyLogger.customPrintLog(TAG, "acceptLoverRequest success");
                mAcceptLoverRequestView.acceptSuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "acceptLoverRequest error");
                mAcceptLoverRequestView.acceptFail(errorMsg);
            }
        });
    }

    public void getLoverProfile() {
        mLoveModeModel.getLoverProfile(new HttpRequestStatusListener<LoverEntity>() {
            @Override
            public void success(LoverEntity data) {
                MyLogger.customPrintLog(TAG, "getLoverProfile success");
                mGetLoverView.getLoverSuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "getLoverProfile error");
                // errorCode is passed on along with the message, so the view can branch on the
                // code rather than on text.
                mGetLoverView.getLoverFail(errorCode,errorMsg);
            }
        });
    }

    public void deleteLover() {
        // Takes no arguments and success carries no data. As in getLoverProfile, a failure gives
        // the view errorCode as well as errorMsg.
        mLoveModeModel.deleteLover(new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                MyLogger.customPrintLog(TAG, "deleteLover success");
                mDeleteLoverView.deleteLoverSuccess();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "deleteLover error");
                mDeleteLoverView.deleteLoverFail(errorCode,errorMsg);
            }
        });
    }

    public void updateLoverProfile(String loverName, int birthday) {
        // Forwards to the model's updateLover with the new name and int birthday, and the returned
        // LoverEntity goes to updateLoverSuccess.
        mLoveModeModel.updateLover(loverName, birthday, new HttpRequestStatusListener<LoverEntity>() {
            @Override
            public void success(LoverEntity data) {
                MyLogger.customPrintLog(TAG, "updateLoverProfile success");
                mUpdateLoverView.updateLoverSuccess(data);
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "updateLoverProfile error");
                mUpdateLoverView.updateLoverFail(errorMsg);
            }
        });
    }

    public void sendMissToLover(){
        // Takes no arguments. The view registered through sendMissListener gets sendMissSuccess,
        // or sendMissFail with the error message.
        mLoveModeModel.sendMissToLover(new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                MyLogger.customPrintLog(TAG, "sendMissToLover success");
                mSendMissView.sendMissSuccess();
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG, "sendMissToLover error");
                mSendMissView.sendMissFail(errorMsg);
            }
        });
    }
}
