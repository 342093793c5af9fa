/* Stand-in for China Telecom's game billing SDK: the answer to a purchase (see EgamePay). */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener
{
	void paySuccess(Map params);
	
	void payFailed(Map params, int errorInt);
	
	void payCancel(Map params);
}
