/*
 * View callbacks for submitting a lover request: success carries no data, failure a message.
 */
package cn.galvetia.vangelis.makeonec.model.love;

public interface IAddLoverView {
    /**
     * 添加恋人关系提交成功
     */
    void addLoverSuccess();

    /**
     * 添加恋人关系提交失败
     */
    void addLoverFail(String errorMsg);

}
