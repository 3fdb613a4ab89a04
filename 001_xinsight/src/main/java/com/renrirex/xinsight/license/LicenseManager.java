/*
 * Polls a license server over HTTP on a background thread and keeps the latest verdict in the
 * valid flag and a "code,detail" status string. init stores the server address and module and
 * starts the thread. Each round sleeps, then checkStatus calls checkLicense and sets valid from
 * whether the reply starts with "0,". A failed round triggers short retries, and stop ends the
 * thread by interrupting it, while isValid and getStatus read the fields the thread writes.
 */
package com.renrirex.xinsight.license;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class LicenseManager {
	
	private Thread thread = null;
	private String svrUrl = null;
	private String module = null;
	/**
	 * Starts true, so isValid reports a license until the first check, which only runs after one
	 * full period has passed since init.
	 */
	private boolean valid = true;
	
	/**
	 * Format is code, comma, detail; checkStatus treats a leading "0," as valid, and this default
	 * matches that form.
	 */
	private String status = "0,OK.";
	
	
	
	/**
	 * 1800000 ms is 30 minutes between checks while valid; init replaces it only when given a
	 * non-null period.
	 */
	private Long   normal_period = 1800000L; //unit:ms
	private final Long error_period  = 300000L;  //unit:ms -- if check not ok,this value will used
	
	/**
	 * Because the loop tests count-- > 0, it makes exactly this many retries; a value of 0 or less
	 * means no retries at all.
	 */
	private Integer  trytimes    = 5;  //if client recv a error resp.,client will try get status again --- this is the try times.
	
	private static Log LOG = LogFactory.getLog(LicenseManager.class);
	
	
	public void init(String svrAddr,String module,Long inPeriod)
	{
		try
		{
			this.svrUrl         = svrAddr;
			this.module         = module;
			
			if(inPeriod != null)
			{
				this.normal_period = inPeriod;
			}
			
			
			thread = new Thread(new Runnable(){
				public void run()
				{

		            try
		            {
		            	long sleep    =  normal_period;
		            	while(true)
		    			{
		            		Thread.sleep(sleep);
		            	
		            		//check License
		            		status = checkStatus();
		            	
		            		if(valid == false)
		            		{
		            			//try again 
		            			int count = trytimes;
		            			// With the default 5, up to five more checks run 5 s apart, about
		            			// 25 s in all, stopping at the first one that succeeds.
		            			while((count--)>0)
		            			{
		            				Thread.sleep(5000);
		            				//check License
		            				status = checkStatus();
		            				if(valid == true)break;
		            			}
		            			if(valid == true)
		            			{
		            				//recover OK
		            				sleep   =  normal_period;
		            				continue;
		            			}
		            			
		            			// Retries are exhausted, so the next check waits error_period (5
		            			// minutes), and the status reported by the server is overwritten
		            			// with a fixed -1 message.
		            			sleep    =  error_period;
		            			LOG.warn("conncet to license server failed or internal error!");
		            			status = "-1,conncet to license server failed or internal error!";
		            		}
		            		else
		            		{
		            			sleep    =  normal_period;
		            		}
		    			}
		            }
		            catch(Exception e)
		            {
		                // Reached when stop interrupts a sleep: the InterruptedException ends the
		                // thread here, as does any other exception thrown in the loop.
		                e.printStackTrace();
		                return;
		            }				
				}
			}
			,"licence_check_for_"+module);
			thread.start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void init(String svrAddr,String module,Long inPeriod,Integer tryTimes)
	{
		// A null tryTimes keeps the default 5; it is set before init starts the thread, so the
		// first failed round already uses it.
		if(tryTimes != null)
		{
			this.trytimes        = tryTimes;
		}
		init(svrAddr,module,inPeriod);
	}
	
	private synchronized String checkStatus()
	{
		status = checkLicense(svrUrl,module);
		
		if(status.startsWith("0,"))
		{
			valid = true;
		}
		else
		{
			LOG.warn(status);
			valid = false;
		}
		return status;
	}
	
	public void stop()
	{
		try 
		{
			if(thread != null)
			{
				// wake the check thread out of its sleep so it ends
				thread.interrupt();
				// Waits at most 3 s, so stop can return while the thread is still running.
				thread.join(3000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String checkLicense(String svrUrl,String module) 
	{
		HttpClient licenseClient = new DefaultHttpClient();
		
		String url = "http://" + svrUrl + "/license/api/status"+"?service="+module;
		
		HttpGet request = new HttpGet(url);
		
		HttpResponse response = null;
		
		try 
		{
			response = licenseClient.execute(request);
			int  statusCode     = response.getStatusLine().getStatusCode();
            
			String strResult    = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			// Only 200 and 202 replies have their body parsed; any other code yields the generic
			// -1 result.
			if(statusCode == 200 || statusCode == 202)
			{
				ObjectMapper mapper = new ObjectMapper();
				JsonNode rootNode = mapper.readTree(strResult);
				JsonNode errcodeNode = rootNode.path("errorCode");
				JsonNode detailNode =  rootNode.path("detail");
				
				// A reply whose errorCode or detail is JSON null is rejected;
				// {"errorCode":0,"detail":"OK."} becomes "0,OK." and so counts as valid.
				if(errcodeNode.isNull() || detailNode.isNull())
				{
					return "-1,request error!";
				}
				else
				{
					strResult = errcodeNode.getValueAsText();
					strResult += ",";
					strResult += detailNode.getValueAsText();
				}
			}
			else
			{	
				strResult = "-1,request error!";
			}
			
		
			return strResult;
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			return "-1,request error!";
		} 
		catch (IOException e) 
		{
			// An IOException, such as a refused connection or an unreadable body, falls through to
			// the -1 result returned below.
			e.printStackTrace();
		} 
		finally
		{
			// The connection is released only when a response was received.
			if(response != null && request != null)
				request.releaseConnection();
		}
		
		return "-1,request error!";
	}
	
	//test
	public static void main(String[] args) throws IOException, InterruptedException 
	{
		// Manual test that queries the server in a loop with no pause and prints each result until
		// the process is killed.
		LicenseManager mgr = new LicenseManager();
		
		while(true)
		{
			String status = mgr.checkLicense("203.0.113.10:8080", "ots");
			
			if(status != null)
				System.out.println(status);
			else 
				System.out.println("error");
		}
	}
}
