/*
 * Builds subscriber lookup requests that identify the device by phone id and a timestamped SHA-1
 * digest. Both factories put the current time in milliseconds and the phone id into the params,
 * hash the two concatenated with a fixed suffix into cdfdi, and build an uncached request parsed
 * into SubscriberMetadata. The email variant also sends the address and an optional mode.
 */
package com.lorsavia.android.AccountingToday.service.operation2;

import android.content.Context;

import com.lorsavia.android.AccountingToday.auth.AuthenticationHelper;
import com.lorsavia.android.AccountingToday.auth.EncryptionHelper;
import com.lorsavia.android.AccountingToday.service.ServiceListener;
import com.lorsavia.android.AccountingToday.service.LorsaviaService;
import com.lorsavia.android.AccountingToday.service.handler.JsonServiceHandler;
import com.lorsavia.android.AccountingToday.service.operation.ServiceOperation;
import com.lorsavia.webreader.view.data.response.SubscriberMetadata;

import java.util.Map;

public class SubscriberOperation extends ServiceOperation {
	
	private static final String LOG_TAG="WSSubscriberOperation";
	private static final String ENDPOINT_FILE="WSSubscriber.json";
    private static final Class METADATA_CLASS = SubscriberMetadata.class;
    
    public SubscriberOperation(Context appContext,LorsaviaService service,ServiceListener delegate)
    {
    	super(service,8);
    	handler=new JsonServiceHandler(delegate,METADATA_CLASS);
    	setCacheable(false);
    }
    
    public static SubscriberOperation createSubscriberRequest(Context appContext,LorsaviaService service, ServiceListener delegate)
    {
    	SubscriberOperation oper=new SubscriberOperation(appContext,service, delegate);
    	Map<String,String> params=oper.getParams();
    	
    	// The same string is both sent and hashed, so within one request the two always match.
    	String timeStamp=String.valueOf(System.currentTimeMillis());
    	params.put("timeStamp", timeStamp);
    	
    	String phoneId=AuthenticationHelper.getPhoneId();
    	params.put("phoneId", phoneId);
    	
    	// The digest input is plain concatenation, e.g. timeStamp "1000" and phoneId "abc" give
    	// "1000abc" followed by the fixed suffix.
    	params.put("cdfdi",EncryptionHelper.sha1Hex(timeStamp + phoneId + "YOUR_DEVICE_SALT"));
    	// mode is always sent here; the email variant sends it only when manualPurchase is given.
    	params.put("mode", "dd");
    	oper.request=buildRequest(appContext,ENDPOINT_FILE,null,params);
    	
    	
    	return oper;
    	
    }
    
    public static SubscriberOperation createSubscriberRequestWithEmail(Context appContext,LorsaviaService service, ServiceListener delegate,String emailAddress,String manualPurchase)
    {
    	SubscriberOperation oper=new SubscriberOperation(appContext,service, delegate);
    	Map<String,String> params=oper.getParams();
    	
    	// emailAddress is put as given, with no check or encoding.
    	params.put("emailAddress", emailAddress);
    	
    	String timeStamp=String.valueOf(System.currentTimeMillis());
    	params.put("timeStamp", timeStamp);
    	
    	String phoneId=AuthenticationHelper.getPhoneId();
    	params.put("phoneId", phoneId);
    	
    	params.put("cdfdi",EncryptionHelper.sha1Hex(timeStamp + phoneId + "YOUR_DEVICE_SALT"));
    	
    	// With a null manualPurchase no mode key is sent, unlike createSubscriberRequest, which
    	// always sends one.
    	if (manualPurchase!=null)
    	params.put("mode", manualPurchase);
    	
    	oper.request= buildRequest(appContext, ENDPOINT_FILE,null,params);
    	   	
    	
    	return oper;
    	
    	
    }

}
