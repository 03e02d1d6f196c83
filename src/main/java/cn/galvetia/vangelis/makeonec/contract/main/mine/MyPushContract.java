/*
 * Lists the user's own posts page by page: the View gets the first page through listContent, later
 * pages through listLoadMore, and drops one row through delete.
 */
package cn.galvetia.vangelis.makeonec.contract.main.mine;

import cn.galvetia.vangelis.makeonec.base.BaseView;
import cn.galvetia.vangelis.makeonec.entity.ResponseEntity;
import cn.galvetia.vangelis.makeonec.entity.main.circle.CircleBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * 我的发布
 */
public interface MyPushContract {
    interface View extends BaseView {
        void listContent(ArrayList<CircleBean> datas);

        void listLoadMore(ArrayList<CircleBean> datas);

        void delete(int index);
    }

    interface Presenter {
        void listMyPushContent(int page);
    }

    interface Model {
        /**
         * Page and token go in as strings, while the Presenter takes the page as an int.
         */
        Observable<ArrayList<CircleBean>> listMyPush(String page, String token);

        Observable<ResponseEntity> Delete(int position, String id);
    }
}
