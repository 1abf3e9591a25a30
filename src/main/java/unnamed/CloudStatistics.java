package unnamed;

import com.parse.ParseObject;

/**
 * The cloud copy of one finished workout: its summary values and the full statistics JSON.
 */
public final class CloudStatistics extends ParseObject {

    private CloudStatistics() {
        super("Statistics");
    }

    public static CloudStatistics create(WorkoutStatistics s) {
        CloudStatistics statistics = new CloudStatistics();
        if (s.planName != null) {
            statistics.put("planName", s.planName);
        }
        statistics.put("planIndex", s.planIndex);
        statistics.put("startTime", s.startTime);
        statistics.put("duration", s.duration);
        statistics.put("totalPoints", s.totalPoints);
        statistics.put("totalLoad", s.totalLoad);
        statistics.put("data", s.toString());
        return statistics;
    }
}
