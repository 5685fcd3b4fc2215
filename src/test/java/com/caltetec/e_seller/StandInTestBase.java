package com.caltetec.e_seller;

import org.junit.After;
import org.junit.Before;

import webservicestub.WebServiceStub;

/** The job tests' common part: each test runs against a web-service stand-in of its own, stopped through Host.stop. */
public abstract class StandInTestBase {

    protected WebServiceStub server;

    @Before
    public void startServer() {
        server = WebServiceStub.start(0);
    }

    @After
    public void stopServer() {
        Host.stop(server);
    }
}
