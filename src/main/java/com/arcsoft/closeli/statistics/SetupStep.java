package com.arcsoft.closeli.statistics;

/** Where a tracked action stands: Step1 when it starts, the later steps as it goes on. */
public enum SetupStep {
    Step1,
    Step2,
    Step4
}
