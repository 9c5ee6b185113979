package unnamed;

// 付费结果回调
public interface GameListener {
	// success为true表示短信已发送
	public void onPaymentResult( boolean success );
}
