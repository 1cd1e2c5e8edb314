// Stand-in for Minecraft's GoalSelector: the goals of a mob by priority; each tick stops finished goals, starts usable ones whose flags are free, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locked = new EnumMap<>(Goal.Flag.class);

    /**
     * In this stub goals are kept sorted by priority and no control flag can be disabled; the
     * game's selector keeps goals in the order they were added and can disable flags, stopping the
     * goals that need them.
     */
    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (!filter.test(w.getGoal())) continue;
            w.stop();
            goals.remove(w);
            locked.values().removeIf(l -> l == w);
        }
    }

    public Set<WrappedGoal> getAvailableGoals() { return goals.stream().collect(Collectors.toCollection(java.util.LinkedHashSet::new)); }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() && !w.getGoal().canContinueToUse()) {
                w.stop();
                locked.values().removeIf(l -> l == w);
            }
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() || !flagsFree(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag f : w.getGoal().getFlags()) {
                WrappedGoal old = locked.get(f);
                if (old != null && old != w) { old.stop(); locked.values().removeIf(l -> l == old); }
                locked.put(f, w);
            }
            w.start();
        }
        for (WrappedGoal w : new ArrayList<>(goals)) if (w.isRunning()) w.getGoal().tick();
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag f : w.getGoal().getFlags()) {
            WrappedGoal holder = locked.get(f);
            if (holder != null && holder != w && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }
}
