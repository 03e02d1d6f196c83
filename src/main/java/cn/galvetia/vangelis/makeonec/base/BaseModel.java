package cn.galvetia.vangelis.makeonec.base;

import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.model.NetWorkHelper;
import cn.galvetia.vangelis.makeonec.model.RetrofitService;
import cn.galvetia.vangelis.makeonec.util.ApiException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Gives models the API and turns error statuses of the server into an ApiException, which
 * FilterSubscriber shows.
 */
public class BaseModel {
    protected RetrofitService retrofitService = NetWorkHelper.getInstance().getService();

    /**
     * Unwraps the response: an empty answer, an invalid token or any failed status becomes an
     * ApiException.
     */
    protected <T> Observable<T> filterStatus(Observable<ResponseEntity<T>> observable) {
        return observable.map(new Func1<ResponseEntity<T>, T>() {
            @Override
            public T call(ResponseEntity<T> entity) {
                check(entity);
                if (!entity.success()) {
                    throw new ApiException(ApiException.ERR_SERVER_DATA_NULL);
                }
                return entity.getResponse();
            }
        });
    }

    /**
     * Keeps the whole response, so the caller reads its code and description; only an empty
     * answer or an invalid token becomes an ApiException.
     */
    protected <T extends ResponseEntity> Observable<T> justFilterStatus(Observable<T> observable) {
        return observable.map(new Func1<T, T>() {
            @Override
            public T call(T entity) {
                check(entity);
                return entity;
            }
        });
    }

    private static void check(ResponseEntity entity) {
        if (entity == null) {
            throw new ApiException(ApiException.ERR_SERVER_DATA_NULL);
        }
        if (entity.getCode() == ResponseEntity.CODE_TOKEN_INVALID) {
            throw new ApiException(ApiException.ERR_TOKEN_INVALIDATE);
        }
    }
}
