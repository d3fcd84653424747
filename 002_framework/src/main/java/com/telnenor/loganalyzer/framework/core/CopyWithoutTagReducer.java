/*
 * Re-emits every value of a key unchanged under a shorter key: the tag that StringUtil.parseTag
 * finds at the front of the key, plus the one character after it, is removed.
 */
package com.telnenor.loganalyzer.framework.core;

import com.telnenor.loganalyzer.framework.plugin.ReduceWorker;
import com.telnenor.loganalyzer.framework.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapred.OutputCollector;

public class CopyWithoutTagReducer implements ReduceWorker {
    public void configure(JobConf conf) {
    }

    public void reduce(Object key, Iterator values, OutputCollector output) {
        String keyVal = key.toString();
        // With a 2-character tag, the new key starts at index 3. A key of 3 characters or fewer
        // gets an empty Text instead of throwing.
        String tag = StringUtil.parseTag(keyVal);
        // Strip the leading tag and its separator from the key
        Text newKey = (tag.length() + 1 < keyVal.length() ? new Text(keyVal.substring(tag.length() + 1)) : new Text());

        while (values.hasNext()) {
            try {
                output.collect(newKey, values.next());
            } catch (IOException e) {
                // reduce declares no checked exception, so a failed collect is rethrown unchecked
                // and stops the key part-way through its values.
                throw new RuntimeException(e);
            }
        }
    }
}
