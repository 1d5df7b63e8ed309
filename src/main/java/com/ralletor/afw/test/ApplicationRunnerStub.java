package com.ralletor.afw.test;

import com.ralletor.afw.ApplicationRunner;

/**
 * Stub for ApplicationRunner.
 * 
 * <p/>See {@linkplain com.ralletor.afw.test package description} for further details.
 */
public class ApplicationRunnerStub extends ApplicationRunner {

//----------------------------------------------
//  constructors 
//----------------------------------------------

	
	public ApplicationRunnerStub(){
		// No command-line arguments are passed.
		this(null);
	}
	
	public ApplicationRunnerStub(String[] args){
		super(args);
		// This replaces the environment set by the superclass constructor, so it must stay after
		// super(args).
		environment = new RunEnvironmentStub();
	}

}
