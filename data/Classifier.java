/**
 * A learner that is trained on a set of instances and then labels new ones.
 */
public abstract class Classifier {

    /** Trains the classifier on the given data. */
    public abstract void buildClassifier(Instances data);

    /** Returns one probability for each class value of the instance. */
    public abstract double[] distributionForInstance(Instance instance);

    /** Returns the index of the most likely class value. */
    public double classifyInstance(Instance instance) {
        double[] dist = distributionForInstance(instance);
        int best = 0;
        for (int i = 1; i < dist.length; i++) {
            if (dist[i] > dist[best]) {
                best = i;
            }
        }
        return best;
    }

    /** Returns the share of the test instances that the classifier labels right. */
    public double accuracy(Instances test) {
        int right = 0;
        for (int i = 0; i < test.numInstances(); i++) {
            Instance inst = test.instance(i);
            if (classifyInstance(inst) == inst.classValue()) {
                right++;
            }
        }
        return (double) right / test.numInstances();
    }
}
