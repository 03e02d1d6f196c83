package cn.galvetia.vangelis.makeonec.model.love;

/**
 * Outcome of sending a miss message. Success carries nothing and failure only a message.
 */
public interface ISendMissToLoverView {
    /**
     * 提交想念恋人成功
     */
    void sendMissSuccess();

    /**
     * 提交想念恋人失败
     *
     * @param errorMessage 错误信息
     */
    void sendMissFail(String errorMessage);
}
