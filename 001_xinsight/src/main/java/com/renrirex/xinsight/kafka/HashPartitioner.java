/*
 * Kafka partitioner: for a fixed partition count the same key goes to the same partition, and null
 * keys go to a random one.
 */
package com.renrirex.xinsight.kafka;

import java.util.Random;

import kafka.producer.Partitioner;
import kafka.utils.VerifiableProperties;

public class HashPartitioner implements Partitioner {  
	  
	    public HashPartitioner(VerifiableProperties verifiableProperties) {}  
        @Override
	    public int partition(Object key, int numPartitions) {  
	    	if(key == null)
	    	{
	    		Random random = new Random();
	    		return random.nextInt(numPartitions);
	    	}
	        // The remainder lies in (-n, n), so abs makes it valid: hashCode -7 with 3 partitions
	        // gives -1, then 1.
	        return Math.abs(key.hashCode() % numPartitions);  
	    }  
	}
