/*
 * Sends each key to a reduce partition inside the range its task owns. The tag at the front of the
 * key picks the task, the task's own partitioner chooses an offset within the range length, and
 * the range start is added. configure loads the config into a static field and configures every
 * task partitioner that exists.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.conf.ConfigLoaderFactory;
import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.Partitioner;

public class MasterPartitioner implements Partitioner<Text, Object> {

    private static ProcessorConf processorConf;
    public void configure(JobConf conf) {
        processorConf = ConfigLoaderFactory.getInstance().getConfigLoader().loadConfig(conf);

        // Do configuration for all potential partitioners
        if (processorConf.getTaskConfs() != null) {
            for (TaskConf taskConf : processorConf.getTaskConfs().values()) {
                if (taskConf.getPartitioner() != null) {
                    taskConf.getPartitioner().configure(conf);
                }
            }
        }
    }

    public int getPartition(Text key, Object value, int numReduceTasks) {
        String tag = StringUtil.parseTag(key.toString());
        TaskConf taskConf = processorConf.getTaskConfs().get(tag);

        // Example: range start 4, length 3, inner partitioner returns 2, so the partition is 6.
        // The inner partitioner gets the range length, not numReduceTasks, as its partition count.
        return taskConf.getPartitionRange().getStart() +
                                    taskConf.getPartitioner().getPartition(key, value,
                                            taskConf.getPartitionRange().getLength());
    }

}
