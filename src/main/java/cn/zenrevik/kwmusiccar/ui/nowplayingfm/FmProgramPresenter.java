/*
 * Loads one FM station's program schedule and works out which program is on now. loadPrograms
 * shows loading and calls FmApi.fetchFmDetail. The answer returns through ProgramLoadCallback,
 * dispatchResult and onResponse, which either shows the error code as a state or passes the list
 * to onProgramsLoaded. That method matches each program's "HH:mm" start against the local time of
 * the list's current time, then gives the view the list plus the current index.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import cn.zenrevik.base.bean.fm.FmProgramList;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.FmApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Calendar;
import java.util.List;

class FmProgramPresenter extends BasePresenter<FmProgramView> {

    /**
     * Turns "HH:mm" into minutes after midnight; for example, "08:30" gives 8 * 60 + 30 = 510.
     * Extra fields such as seconds are ignored, a string without a colon gives 0, and non-numeric
     * parts make Integer.parseInt throw NumberFormatException.
     */
    public static int parseMinutes(String time) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[569] >> 0) & 1) > 0) {
            final SwordProxyResult proxyRet = SwordProxy.proxyOneArg(time, null, 4553);
            if (proxyRet.isSupported) {
                return (Integer) proxyRet.result;
            }
        }
        final String[] split = time.split(":");
        if (split.length >= 2) {
            return Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
        }
        return 0;
    }

    /**
     * Static bridge that lets ProgramLoadCallback, a separate class, reach the private onResponse.
     */
    public static void dispatchResult(FmProgramPresenter presenter, int code, String message, FmProgramList programList) {
        presenter.onResponse(code, message, programList);
    }

    private void onProgramsLoaded(FmProgramList programList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[566] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(programList, this, 4531).isSupported) return;
        // A null list, null programs or zero programs all end in the empty state, and the view is
        // not called.
        if (programList == null || programList.getPrograms() == null || programList.getPrograms().size() == 0) {
            showState(STATE_EMPTY);
            return;
        }
        // With no attached view the loaded list is dropped; the index handed on is -1 when no
        // program matches the time.
        if (getView() != null) {
            final List<FmProgramList.Program> programs = programList.getPrograms();
            final int current = findCurrentProgramIndex(programs, programList.getCurrentTime());
            getView().showPrograms(programs, current);
        }
    }

    public static int findCurrentProgramIndex(List<FmProgramList.Program> programs, long currentTime) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[567] >> 2) & 1) > 0) {
            final SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(new Object[]{programs, currentTime}, null, 4539);
            if (proxyRet.isSupported) {
                return (Integer) proxyRet.result;
            }
        }
        if (programs == null || programs.size() == 0) {
            return -1;
        }
        // Program i is current when now lies in [start of i, start of i + 1). For example, starts
        // "08:00", "10:00", "12:00" and a time of 09:30 give 570 in [480, 600), so index 0. The
        // loop stops one short of the end because the last program has no following start.
        for (int i = 0, j = programs.size(); i < j - 1; i++) {
            int next = i < j - 1 ? i + 1 : i;
            final FmProgramList.Program program = programs.get(i);
            final int end = parseMinutes(programs.get(next).getTimeText());
            final int start = parseMinutes(program.getTimeText());
            final int now = toMinutesOfDay(currentTime);
            if (now >= start && now < end) {
                return i;
            }
        }

        // At or after the last program's start means the last program is current, e.g.
        // last at "23:00", now 23:15.
        final int end = parseMinutes(programs.get(programs.size() - 1).getTimeText());
        if (toMinutesOfDay(currentTime) >= end) {
            return programs.size() - 1;
        }

        // Reached when now is before the first start; for example, a first start of "06:00" and a
        // time of 05:30 give 330 < 360, which misses every interval.
        return -1;
    }


    /**
     * Calendar.getInstance uses the device's default time zone, so a local time of 14:05 gives 845
     * whatever the UTC hour of the millis value.
     */
    public static int toMinutesOfDay(long currentTime) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[570] >> 0) & 1) > 0) {
            final SwordProxyResult proxyRet = SwordProxy.proxyOneArg(currentTime, null, 4561);
            if (proxyRet.isSupported) {
                return (Integer) proxyRet.result;
            }
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private void onResponse(int code, String message, FmProgramList programList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[571] >> 3) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{code, message, programList}, this, 4572).isSupported) return;
        // Code 0 means success; any other code is passed unchanged to showState.
        if (code == 0) {
            onProgramsLoaded(programList);
        } else {
            super.showState(code);
        }
    }

    public void loadPrograms(String id) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[565] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(id, this, 4525).isSupported) return;
        showLoading();
        FmApi.fetchFmDetail(id, new ProgramLoadCallback(this));
    }

}
