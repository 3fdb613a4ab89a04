/*
 * Checks whether an expression can be computed for a tenant. It compiles the expression, confirms
 * through a PostgreSQL lookup that each variable names an existing attribute, binds every variable
 * to 1 and evaluates. Both checks share one static Computation, and their methods are synchronized
 * on the instance so calls on it do not interleave. getInstance creates both objects lazily.
 */
package com.renrirex.xinsight.pds.common.expression;

import com.renrirex.xinsight.computation.Computation;
import com.renrirex.xinsight.pds.common.util.PostgresqlOperation;

import java.util.List;
import java.util.Map;

public class ExpressionComputeUtil {
	
	private static ExpressionComputeUtil instance=null;
	private static Computation computation=null;
	
    public static ExpressionComputeUtil getInstance(){
		if (null == instance) {
			instance = new ExpressionComputeUtil();
		}
		if(null==computation)
		{
			computation= new Computation();
		}
		return instance;
	}
    
    /**
     * Returns false when compiling fails, when a variable does not split into exactly two
     * dot-separated parts ("pump1.temp" gives two, "a.b.c" gives three), when no matching object
     * row exists, or when evaluation throws. Binding every variable to 1 means eval only tests
     * that the expression can be computed, not what value it gives.
     */
    public synchronized boolean judgeObjectExpressValid(long tenantId,String expression)
    {
    	boolean judge=true;
    	try {
    		if(null==computation)
    		{
    			computation= new Computation();
    		}    		
			computation.compile(expression);
			List<String> vars=computation.queryAllVariables(expression);
			for(String var:vars)
			{
				String[] objectNameAndAttributeId = var.split("\\.");
				if(objectNameAndAttributeId.length!=2)
				{			 
					judge=false;
					break;
				}			
				// Single quotes in the object name and attribute name are doubled, so each name
				// stays inside its SQL string literal.
				String sql=String.format("select object.tenant_id from object left join template_attribute on object.tmp_id=template_attribute.tmp_id and object.category='2' and template_attribute.attr_type='0' left join template on object.tmp_id=template.id and object.category='1' where COALESCE(template_attribute.id,template.id) is not null and COALESCE(template_attribute.attr_type,'0')!='1'  and object.tenant_id=%d and object.name='%s' and COALESCE(template_attribute.name,template.name)='%s' ",tenantId,objectNameAndAttributeId[0].replace("'","''"),objectNameAndAttributeId[1].replace("'","''"));						
				Map<String, Object> results = PostgresqlOperation.getInstance()
						.findSimpleResult(sql,null);
				// An empty result means the name pair matches no object or template attribute of
				// this tenant that passes the attribute-type conditions, so the expression is
				// rejected.
				if(results==null||results.size()==0)
				{
					judge=false;
					break;
				}
				computation.addVariable(var,1);				
			}			
			computation.eval();
			return judge;
		} catch (Exception e) {
			judge=false;
		}
    	return judge;    	
    }
    
    /**
     * Works like judgeObjectExpressValid, but each variable must be a template name and attribute
     * name that belong to the given templateId under this tenant.
     */
    public synchronized boolean judgeTemplateExpressValid(long tenantId,String expression,long templateId)
    {
    	boolean judge=true;
    	try {
    		if(null==computation)
    		{
    			computation= new Computation();
    		}    		
			computation.compile(expression);
			List<String> vars=computation.queryAllVariables(expression);
			for(String var:vars)
			{
				String[] objectNameAndAttributeId = var.split("\\.");
				if(objectNameAndAttributeId.length!=2)
				{			 
					judge=false;
					break;
				}			
				String sql=String.format("select template.id from template_attribute join template on template_attribute.tmp_id=template.id where  COALESCE(template_attribute.attr_type,'0')!='1' and template.tenant_id=%d  and template.name='%s' and template_attribute.name='%s' and template.id=%d",tenantId,objectNameAndAttributeId[0].replace("'","''"),objectNameAndAttributeId[1].replace("'","''"),templateId);						
				Map<String, Object> results = PostgresqlOperation.getInstance()
						.findSimpleResult(sql,null);
				if(results==null||results.size()==0)
				{
					judge=false;
					break;
				}
				computation.addVariable(var,1);				
			}			
			computation.eval();
			return judge;
		} catch (Exception e) {
			judge=false;
		}
    	return judge;    	
    }
}
