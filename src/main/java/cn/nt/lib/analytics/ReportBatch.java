/*
 * Container that groups Report objects in a single public list.
 */
package cn.nt.lib.analytics;

import java.util.List;

/**
 * Several reports sent (or cached) together.
 */
public class ReportBatch {
    public List<Report> reports;
}
