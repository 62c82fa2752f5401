/**
 * One layer of a stage: a group of getDensity() enemies, one every getRate() × 10 ms, placed by
 * getDepth() (distance) and getPhase() (lane).
 */
public interface SoundParams {
	int getRate();

	int getPhase();

	int getDepth();

	int getDensity();

	void clear();
}
