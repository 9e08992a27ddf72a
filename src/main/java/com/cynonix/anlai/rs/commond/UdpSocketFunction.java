/*
 * Sends JSON text as UDP datagrams to the IM server at GlobalVariable.SvrIMIp1 and SvrIMPort1, and
 * receives and dispatches that server's datagrams on a background thread. The static socket1 is
 * shared by both sides: InitSocket or the first send creates it and starts RecvListener, and
 * LogoutSocket clears and closes it, which ends that listener. Each Send method builds one JSON
 * object with a numeric type code and hands it to SocketUDPPackage. Received packets are sorted by
 * which keys their text contains. Handling them notifies open screens through their static
 * flag_activity and sendEmptyMessage, and may answer with HTTP calls and further UDP packets.
 */
package com.cynonix.anlai.rs.commond;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynonix.anlai.rs.IMActivity;
import com.cynonix.anlai.rs.IndividualCenter;
import com.cynonix.anlai.rs.MainTabActivity;
import com.cynonix.anlai.rs.OrderListDetailActivity;
import com.cynonix.anlai.rs.bean.IMBean;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.service.PushNoficationService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 将连接Socket包装到工具类
 *  
 */ 
public class UdpSocketFunction {
	/**
	 * Null means no socket; each listener thread compares it with the socket it started on to
	 * detect a logout or a replacement.
	 */
	public static DatagramSocket socket1 =null;
	
	/*
	 * 向服务器发送自己的IP，端口 type:3
	 * */
	public static String SendMyIpPort(String customerId){
		// For customerId "42" this builds {"customerId":"42","type":"3"}, with the type as a
		// quoted string. The text is returned even when sending fails, because the result of
		// SocketUDPPackage is ignored.
		StringBuffer strSendMsg = new StringBuffer();
		try{
			strSendMsg.append("{\"customerId\":\"");
			strSendMsg.append(customerId);
			strSendMsg.append("\",\"type\":\"");
			strSendMsg.append(3);
			strSendMsg.append("\"}");
			SocketUDPPackage(strSendMsg.toString());
		}catch(Exception e){
			e.getStackTrace();
		}finally{
			
		}
		return strSendMsg.toString();
	}
	
	/*
	 * 服务器心跳包 type: 5
	 * */
	public static String SendMyHeartBeat(String customerId){
		// Same shape as SendMyIpPort with type "5": {"customerId":"42","type":"5"}.
		StringBuffer strSendMsg = new StringBuffer();
		try{
			strSendMsg.append("{\"customerId\":\"");
			strSendMsg.append(customerId);
			strSendMsg.append("\",\"type\":\"");
			strSendMsg.append(5);
			strSendMsg.append("\"}");
			SocketUDPPackage(strSendMsg.toString());
		}catch(Exception e){
			e.getStackTrace();
		}finally{
			
		}
		return strSendMsg.toString();
	}
	/*
	 * 服务器接收普通消息包 type 7
	 * */
	public static String SendNormal(String orderId,String messageCodes){
		StringBuffer strSendMsg = new StringBuffer();
		try{
			strSendMsg.append("{\"messageCodes\":\"");
			strSendMsg.append(messageCodes);
			strSendMsg.append("\",\"type\":\"");
			strSendMsg.append(7);
			// Exactly one of orderId or customerId is written, and IMActivity.customerId is the
			// fallback for an empty orderId. A null orderId throws here, and the catch returns the
			// partly built text without sending it.
			if(!orderId.equals("")){
				strSendMsg.append("\",\"orderId\":\"");
				strSendMsg.append(orderId);
				strSendMsg.append("\"}");
			}
			else{
				strSendMsg.append("\",\"customerId\":\"");
				strSendMsg.append(IMActivity.customerId);
				strSendMsg.append("\"}");
			}
			SocketUDPPackage(strSendMsg.toString());
		}catch(Exception e){
			e.getStackTrace();
		}finally{
			
		}
		return strSendMsg.toString();
	}
	/*
	 * 服务器接收普通已读信息包 type 8
	 * */
	public static String SendNormalIsRead(String orderId){
		StringBuffer strSendMsg = new StringBuffer();
		try{
			strSendMsg.append("{\"type\":\"");
			strSendMsg.append(8);
			// For an empty orderId this gives {"type":"8","customerId":"..."}, with the value
			// taken from IMActivity.customerId.
			if(!orderId.equals("")){
				strSendMsg.append("\",\"orderId\":\"");
				strSendMsg.append(orderId);
				strSendMsg.append("\"}");
			}
			else{
				strSendMsg.append("\",\"customerId\":\"");
				strSendMsg.append(IMActivity.customerId);
				strSendMsg.append("\"}");
			}
			SocketUDPPackage(strSendMsg.toString());
		}catch(Exception e){
			e.getStackTrace();
		}finally{
			
		}
		return strSendMsg.toString();
	}
	/*
	 * 服务器接收客户IM消息包 type:1 
	 * */
	public static IMBean SendMsg(int imid ,String customerId ,String contactNo,
			String customerName,String orderId,String msg,String city){
		StringBuffer strSendMsg = new StringBuffer();
		IMBean imBean = new IMBean();
		try{
			strSendMsg.append("{\"imid\":\"");
			strSendMsg.append(imid);
			strSendMsg.append("\",\"customerId\":\"");
			strSendMsg.append(customerId);
			strSendMsg.append("\",\"contactNo\":\"");
			strSendMsg.append(contactNo);
			strSendMsg.append("\",\"name\":\"");
			strSendMsg.append(customerName);
			// Each append opens with the closing quote of the previous value, so skipping this
			// block for an empty orderId still leaves the quoting balanced.
			if(!orderId.equals("")){
				strSendMsg.append("\",\"orderId\":\"");
				strSendMsg.append(orderId);
			}
			strSendMsg.append("\",\"content\":\"");
			strSendMsg.append(msg);
			strSendMsg.append("\",\"type\":\"");
			strSendMsg.append(1);
			strSendMsg.append("\",\"cityId\":\"");
			strSendMsg.append(city);
			strSendMsg.append("\"}");
			// Null is returned only when the send reports failure. An exception while building,
			// such as a null orderId, reaches the catch and the bean is still returned.
			if (!SocketUDPPackage(strSendMsg.toString())) {
				return null;
			}
		}catch(Exception e){
			e.getStackTrace();
		}finally{
			
		}
		return imBean;
	} 
	/*
	 * 定义实例化socket
	 * */
	public static synchronized void InitSocket(){
		try {
			if(socket1 == null){
				socket1 = new DatagramSocket();
				UdpSocketFunction.RecvListener();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	/*
	 * 定义注销socket
	 * */
	public static void LogoutSocket(){
		try {
			// socket1 is cleared before the close, so the listener's loop check fails. Closing
			// makes the blocked receive throw, and the catch does not restart because socket1 no
			// longer matches.
			DatagramSocket oldSocket = socket1;
			socket1 =null;
			if (oldSocket != null) {
				oldSocket.close();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	/*
	 * socket包发送方法调用
	 * */
	public static boolean SocketUDPPackage(final String msg) {
		try {
			
			// The host is resolved on every send. An unknown host returns false without printing
			// anything.
			final InetAddress inetAddress =InetAddress.getByName(GlobalVariable.SvrIMIp1);
			 
			byte[] data = msg.getBytes();
			// The socket and its listener are created lazily under the class lock, so a send works
			// without calling InitSocket first.
			synchronized (UdpSocketFunction.class) {
			
			if(socket1 == null){
				socket1 = new DatagramSocket();
				UdpSocketFunction.RecvListener();
			}
			
			}
			final DatagramPacket packet = new DatagramPacket(data,data.length,inetAddress,GlobalVariable.SvrIMPort1);
			if (socket1 != null) {
                socket1.send(packet);
			}
			// True only means send did not throw; UDP gives no sign that the packet arrived.
			return true;
		}catch (UnknownHostException e) {
		}catch (SocketException e) {
			 e.printStackTrace();
		}catch(Exception e){
			 e.printStackTrace();
		}
		return false;
	}
	
	/*
	 * 判断数据包是否来自IM服务器
	 * */
	private static boolean isFromServer(InetAddress sender) {
		// The sender is compared with every address the server host resolves to. If resolution
		// fails, the packet counts as not from the server.
		if (sender == null) {
			return false;
		}
		try {
			for (InetAddress addr : InetAddress.getAllByName(GlobalVariable.SvrIMIp1)) {
				if (addr.equals(sender)) {
					return true;
				}
			}
		} catch (UnknownHostException e) {
		}
		return false;
	}
	
	/**
     * 启动接收监听数据 
     */  
    public static synchronized void RecvListener() {
      try
    	{
	        // 启动线程接收数据  
	        new Thread() {
	            public void run() {
	            // The thread keeps the socket it started on and loops only while that socket is
	            // still current, so it exits after a logout or a replacement.
	            final DatagramSocket listenSocket = socket1;
	            try { 
	            	Looper.prepare();
	                while (listenSocket != null && socket1 == listenSocket) {  
	                    // 65535 bytes holds any UDP payload. A new buffer is made for every
	                    // packet.
	                    byte recvBuf[] = new byte[65535];   
	                  
	                    DatagramPacket recvPacket =   
	                                    new DatagramPacket(recvBuf , recvBuf.length);                       
	                  
	                    
	                    if (socket1 != null) { 
		                    // 接受  
		                    socket1.receive(recvPacket);  
		                    // Datagrams from any other sender are dropped without notice.
		                    if (!isFromServer(recvPacket.getAddress())) {
		                    	continue;
		                    }
		                    String strRecvMsg = new String(recvBuf, 0, recvPacket.getLength());  
		                    
		                    // The checks are plain substring tests made in order, so a packet that
		                    // contains "type" takes this branch even if it also has imid or
		                    // messageCode.
		                    if(strRecvMsg.indexOf("\"type\":") != -1){//type
		                    	// The brackets turn the single object into a one-element array,
		                    	// and only element 0 is read.
		                    	String strJson = "["+strRecvMsg+"]";
		                    	JSONArray jsonobj = new JSONArray(strJson);//转为Json格式  
		        		    	
		        			    // 只处理第一条
		        			    if (jsonobj.length() > 0)
		        			    {
		        			      final JSONObject contactItem = jsonobj.getJSONObject(0);
		        			      // getInt throws if imid is missing. The outer catch then starts
		        			      // a new listener thread on the same socket.
		        			      int imid = contactItem.getInt("imid");//唯一ID
		        			      //回复服务器接收到IM消息ID
		        			      HttpPostJson.isReadIM(GlobalVariable.isReadIMUrl, String.valueOf(imid));    			      

		        			    }
		                    }
		                    
		                    //接收的已读消息,imbean
		                    else if(strRecvMsg.indexOf("\"imid\":") != -1){
		                    	String strJson = "["+strRecvMsg+"]";
		                    	JSONArray jsonobj = new JSONArray(strJson);//转为Json格式  
		        		    	
		        			    // 只处理第一条
		        			    if (jsonobj.length() > 0)
		        			    {
		        			      final JSONObject contactItem = jsonobj.getJSONObject(0);
		        			      int imid = contactItem.getInt("imid");//唯一ID
		        			      if(IMActivity.flag_activity){
		        			    	  // The list is searched from newest to oldest, the first
		        			    	  // entry whose id matches is marked "1", and then the chat
		        			    	  // screen is told to refresh with message 1.
		        			    	  for(int x = IMActivity.imBeans.size()-1; x >= 0; x--){
		      			    		  	if(IMActivity.imBeans.get(x).getImId().equals(String.valueOf(imid))){
		      			    		  		IMActivity.imBeans.get(x).setIsSend("1");
		      			    		  		break;
		      			    		  	}
		      			    	  		}
		        			    	  IMActivity.sendEmptyMessage(1);
		        			      }
		        			      if(MainTabActivity.flag_activity){
		        			    	  MainTabActivity.sendEmptyMessage(0);
		        			      }
		        			      if(IndividualCenter.flag_activity){
		        			    	  IndividualCenter.sendEmptyMessage(0);
		        			      }	        			      
		        			    }
		                    }
		                    //接收的客户消息,返回已读状态消息,更新页面列表
		                    else if(strRecvMsg.indexOf("\"messageCode\":") != -1 && GlobalVariable.customerIdForIM != 0){
		                    	String strJson = "["+strRecvMsg+"]";
		                    	JSONArray jsonobj = new JSONArray(strJson);//转为Json格式  
		        		    	
		        			    // 只处理第一条
		        			    if (jsonobj.length() > 0)
		        			    {
		        			      final JSONObject contactItem = jsonobj.getJSONObject(0);
		        			      IMBean imBean = new IMBean();
		        			      
		        			      // Each getString throws if its key is absent. That ends this
		        			      // thread, and the catch starts a new listener.
		        			      String messageCode = contactItem.getString("messageCode");//消息ID
		        			      String orderId = contactItem.getString("orderId");//订单号
		        			      String customerId = contactItem.getString("customerId");//客户ID
		        			      String companyId = contactItem.getString("companyId");//公司ID
		        			      String companyName = contactItem.getString("companyName");//公司名字
		        			      String sendTime = contactItem.getString("sendTime");//发送时间
		        			      String content = contactItem.getString("content");//发送类容
		        			      
		        			      //imbean
		        			      imBean.setImDetail(contactItem.getString("content"));
		        			      imBean.setImId(contactItem.getString("messageCode"));
		        			      imBean.setImTime(contactItem.getString("sendTime"));
		        			      imBean.setImWhos("0");
		        			      imBean.setIsSend("1");
		        			      
		        			      //msg
		        			      Message msg = new Message();  
		    					  msg.what = 3;
		    					  Bundle bundle = new Bundle(); 
		    					  bundle.putString("time", sendTime);
		    					  bundle.putString("content", content);
		    					  msg.setData(bundle);
		    					  
		        			      //系统Notification消息推送
		        			      PushNoficationService.push(companyName, content);
		        			      //推送之震动/声音
		        			      CommonWM.ring();
		      				      CommonUtil.Vibrate(MainTabActivity.mContext,100);
		        			      //返回接收消息ID
		        			      UdpSocketFunction.SendNormal(orderId, messageCode);
		        			      
		        			      //更新消息列表
			        			  if(MainTabActivity.flag_activity){
			        			    	  MainTabActivity.sendEmptyMessage(0);
			        			      }
			        			  if(IndividualCenter.flag_activity){
			        			    	  IndividualCenter.sendEmptyMessage(0);
			        			      }
			        			  
			        			  // 更新 orderList 数据
			        			  if(strRecvMsg.indexOf("\"updateOrder\":") != -1 && contactItem.getString("updateOrder").equals("1")){
			        				  	if(OrderListDetailActivity.flag_activity){
			        				  		OrderListDetailActivity.sendEmptyMessage(0);
			        				  	}  
			        			  }
			        			  //查看详细List<IMBean> imBeans
			        			  if(IMActivity.flag_activity){
			        				  // the list backs the chat screen's adapter, so it changes on the main thread
			        				  new Handler(Looper.getMainLooper()).post(new Runnable() {
			        					  public void run() {
			        						  IMActivity.imBeans.add(imBean);
			        					  }
			        				  });
			        				  // The HTTP confirmation and the type 8 read packet are sent
			        				  // only while the chat screen is open.
			        				  IMActivity.sendEmptyMessage(0);
			        				  //发送单条接收成功消息ID
				        			  HttpPostJson.ConfirmIM(GlobalVariable.confirmIMUrl, messageCode); 
			        				  //发送已读信息ORDERID
			        				  UdpSocketFunction.SendNormalIsRead(orderId);
			        			  }
			        						        			   
		        			    }
		                    }
	                    }
	                }  
	                } catch (Exception e) { 
	                    e.printStackTrace(); 
	                    // The thread restarts only when its socket is still current and open, so a
	                    // logout ends it for good. The new thread starts on whatever socket1 holds
	                    // at that moment.
	                    if (listenSocket != null && socket1 == listenSocket && !listenSocket.isClosed()) {
	                    	UdpSocketFunction.RecvListener();//抛出异常后，重新启动接收线程监听  
	                    }
	                }  
	            }  
	        }.start(); 
        }
        catch(Exception ex){ 
            ex.printStackTrace();  
        }  
    }  
}
