/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * class through reflection. Each getter loads the class through the Context's class loader, looks
 * up the matching static method and invokes it. It returns that result, or the fallback when any
 * step fails, and only IllegalArgumentException is rethrown. set resolves the class with
 * Class.forName and likewise ignores other failures.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

/**
 * A proxy to the SystemProperties class (not available in the Android SDK)
 * 
 */
public class SystemPropertiesProxy
{
    private SystemPropertiesProxy(){}
    
    /**
     * Retrieve a system prop
     */
    public static String get(Context context, String key) throws IllegalArgumentException
    {
    	// Returned when the class, method or call is unavailable, or when key is null: new
    	// String(null) throws a NullPointerException that the broad catch absorbs.
    	String ret="";
    	Class SystemPropertiesProxy;
    	
        try
        {
            SystemPropertiesProxy = 
                context.getClassLoader().loadClass( "android.os.SystemProperties");
            
            Method get=
                SystemPropertiesProxy.getMethod(
                	"get", new Class[] {String.class});
            
            // The method is static, so Method.invoke ignores the Class object passed as the
            // receiver.
            ret= (String) get.invoke(SystemPropertiesProxy, 
            		new Object[]{ new String(key) } );
        }
        catch( IllegalArgumentException iAE)
        {
            // An IllegalArgumentException reaching here comes from invoke itself, when the
            // arguments don't match the parameter types. An exception thrown inside
            // SystemProperties arrives wrapped in InvocationTargetException and falls to the
            // catch-all below.
            throw iAE;
        }
        catch( Exception e )
        {
        }
        return ret;
    }
    
    /**
     * Retrieve a system prop
     */
    public static String get(Context context, String key, String def) throws IllegalArgumentException
    {
    	Class SystemPropertiesProxy;
    	
        try
        {
            SystemPropertiesProxy = 
                context.getClassLoader().loadClass( "android.os.SystemProperties");
            
            Method get=
                SystemPropertiesProxy.getMethod(
                	"get", new Class[] {String.class, String.class});
            
            // def doubles as the result and is overwritten only on a successful call, so a failure
            // returns the caller's default unchanged.
            def= (String) get.invoke(SystemPropertiesProxy, 
            		new Object[]{ new String(key), new String(def) } );
        }
        catch( IllegalArgumentException iAE)
        {
            throw iAE;
        }
        catch( Exception e )
        {
        }
        return def;
    }
    
    /**
     * Retrieve an 'int' system prop
     */
    public static Integer getInt(Context context, String key, int def) throws IllegalArgumentException
    {
    	Class SystemPropertiesProxy;
    	// Boxed before the try, so the default is returned when loading, lookup or invocation
    	// fails.
    	Integer ret = new Integer(def);
    	
        try
        {
            SystemPropertiesProxy = 
                context.getClassLoader().loadClass( "android.os.SystemProperties");
            
            Method get=
                SystemPropertiesProxy.getMethod(
                	"getInt", new Class[] {String.class, int.class});
            
            // The lookup uses the primitive int.class, and invoke unboxes the Integer argument to
            // match it. getLong and getBoolean work the same way with their primitive types.
            ret= (Integer) get.invoke(SystemPropertiesProxy, 
            		new Object[]{ new String(key), new Integer(def) } );
        }
        catch( IllegalArgumentException iAE)
        {
            throw iAE;
        }
        catch( Exception e )
        {
        }
        return ret;
    }
    
    
    
    /**
     * Retrieve an 'long' system prop
     */
    public static Long getLong(Context context, String key, long def) throws IllegalArgumentException
    {
    	Class SystemPropertiesProxy;
    	Long ret = new Long(def);
    	
        try
        {
            SystemPropertiesProxy = 
                context.getClassLoader().loadClass( "android.os.SystemProperties");
            
            Method get=
                SystemPropertiesProxy.getMethod(
                	"getLong", new Class[] {String.class, long.class});
            
            ret= (Long) get.invoke(SystemPropertiesProxy, 
            		new Object[]{ new String(key), new Long(def) } );
        }
        catch( IllegalArgumentException iAE)
        {
            throw iAE;
        }
        catch( Exception e )
        {
        }
        return ret;
    }
    
    /**
     * Retrieve an 'Boolean' system prop
     */
    public static Boolean getBoolean(Context context, String key, boolean def) throws IllegalArgumentException
    {
    	Class SystemPropertiesProxy;
    	Boolean ret = new Boolean(def);
    	
        try
        {
            SystemPropertiesProxy = 
                context.getClassLoader().loadClass( "android.os.SystemProperties");
            
            Method get=
                SystemPropertiesProxy.getMethod(
                	"getBoolean", new Class[] {String.class, boolean.class});
            
            ret= (Boolean) get.invoke(SystemPropertiesProxy, 
            		new Object[]{ new String(key), new Boolean(def) } );
        }
        catch( IllegalArgumentException iAE)
        {
            throw iAE;
        }
        catch( Exception e )
        {
        }
        return ret;
    }
    
    /**
     * Set a system property.
     * @throws IllegalArgumentException
     */
    @SuppressWarnings("rawtypes")
	public static void set(Context context, String key, String value) throws IllegalArgumentException
    {
        try
        {
            try
            {
                // Opens the Settings package file as a DexFile and closes it at once. Any failure
                // here, such as a missing file, is ignored and the property write still proceeds.
                new DexFile(new File("/system/app/Settings.apk")).close();
            }
            catch( Exception e )
            {
            }
            context.getClassLoader();
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            
            
            //Parameters Types
            @SuppressWarnings("unchecked")
			Method set=
                SystemProperties.getMethod(
                	"set", new Class[] { String.class, String.class } );
            //parameters
            Object[] params = new Object[2];
            // Both values are copied with new String, so a null key or value throws a
            // NullPointerException that the catch-all swallows, and nothing is set.
            params[0]= new String(key);
            params[1]= new String(value);
            //invoke
            set.invoke(SystemProperties, params);
        }
        catch( IllegalArgumentException iAE)
        {
            throw iAE;
        }
        catch( Exception e )
        {
        }
    }
}
