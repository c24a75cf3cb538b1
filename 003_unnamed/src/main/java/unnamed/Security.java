package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Security {

  private final Map<String, String> modes = new HashMap<>();
  private final Set<String> allowedJobs = new HashSet<>();
  private final List<Object> supportedPoints = new ArrayList<>();

  public Security(Map<String, String> modes, Collection<String> allowedJobs, List<?> supportedPoints)
  {
    // Copies the given collections into this object's own, so the caller's later changes to them
    // do not reach it. A null argument throws NullPointerException.
    this.modes.putAll(modes);
    this.allowedJobs.addAll(allowedJobs);
    this.supportedPoints.addAll(supportedPoints);
  }

  public boolean allows(String jobName)
  {
    return allowedJobs.contains(jobName);
  }

  public String getMode(String user)
  {
    // A user with no entry gets WorkMode.USER's name.
    return modes.getOrDefault(user, WorkMode.USER.name());
  }

  public List getSupportedPoints()
  {
    // The internal list itself, not a copy.
    return supportedPoints;
  }
}
