package com.ralletor.afw.test;

import com.ralletor.afw.RunEnvironment;

/**
 * Stub for RunEnvironment.
 * 
 * <p/>See {@linkplain com.ralletor.afw.test package description} for further details.
 */
public class RunEnvironmentStub extends RunEnvironment {

//----------------------------------------------
//  constructors 
//----------------------------------------------
			
	public RunEnvironmentStub(){
		// All three constructor arguments are null, so the stub carries no environment data.
		super(null,null,null);
	}

}
