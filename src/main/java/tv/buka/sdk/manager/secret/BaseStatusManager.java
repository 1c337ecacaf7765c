/*
 * Keeps known Status objects grouped by tag, with each tag mapping to a list in insertion order,
 * and broadcasts add, delete and change events to StatusListeners. Lookup, replacement and removal
 * match entries by status id. Tag lists left empty are dropped, so a key that is present has at
 * least one entry. The notify methods do not touch the map; callers update the map and fire events
 * separately.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.StatusListener;
import tv.buka.sdk.manager.Manager;

public class BaseStatusManager extends Manager<StatusListener>{
    private Map<String, List<Status>> statusMap = new HashMap<>();

    protected void onStatusAdd(Status status) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onStatusAdd(status);
        }
    }

    protected void onStatusDelete(Status status) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onStatusDelete(status);
        }
    }

    protected void onStatusChanged(Status oldStatus, Status status) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onStatusChanged(oldStatus, status);
        }
    }

    protected void clearStatusArr() {
        statusMap.clear();
    }

    // =================状态===================
    protected List<Status> getStatusArr(String tag) {
        // Both a null tag and an unknown tag return null.
        return tag == null ? null : statusMap.get(tag);
    }

    protected void addStatus(Status status) {
        if (status != null) {
            List<Status> arr;
            if (statusMap.containsKey(status.getTag())) {
                arr = statusMap.get(status.getTag());
            }else{
                arr = new ArrayList<>();
            }
            // Duplicates are not checked: adding a status whose id is already stored appends a
            // second entry.
            arr.add(status);
            statusMap.put(status.getTag(), arr);
        }
    }

    protected Status removeStatus(Status status) {
        if (statusMap.containsKey(status.getTag())) {
            Status _status = null;
            List<Status> arr = statusMap.get(status.getTag());
            for(int i = 0; i < arr.size(); i++){
                // Only the first entry with a matching id is removed.
                if(arr.get(i).getStatus_id().equals(status.getStatus_id())){
                    _status = arr.remove(i);
                    break;
                }
            }
            // Dropping the key when its list empties makes getStatusArr return null rather than an
            // empty list.
            if (arr.size() == 0) {
                statusMap.remove(status.getTag());
            }else{
                statusMap.put(status.getTag(), arr);
            }
            // Null is returned when the tag exists but no id matches.
            return _status;
        }else{
            return null;
        }
    }

    protected void removeStatusBySessionId(String sessionId){
        Iterator iter = statusMap.entrySet().iterator();
        Map<String, List<Status>> newStatusMap = new HashMap<>();
        while (iter.hasNext()) {
            Map.Entry<String, List<Status>> entry = (Map.Entry<String, List<Status>>) iter.next();
            List<Status> arr = new ArrayList<>();
            for(int i = 0; i < entry.getValue().size(); i++){
                // Example: if tag A holds s1 from session X and s2 from Y, removing X leaves A
                // with only s2; a tag whose entries all came from X disappears.
                if(!entry.getValue().get(i).getSession_id().equals(sessionId)){
                    arr.add(entry.getValue().get(i));
                }
            }
            if(arr.size() > 0){
                newStatusMap.put(entry.getKey(), arr);
            }
        }
        statusMap.clear();
        statusMap.putAll(newStatusMap);
    }

    protected Status changeStatus(Status status){
        Iterator iter = statusMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<Status>> entry = (Map.Entry<String, List<Status>>) iter.next();
            for(int i = 0; i < entry.getValue().size(); i++){
                Status _status = entry.getValue().get(i);
                if(_status.getStatus_id().equals(status.getStatus_id())){
                    entry.getValue().remove(i);
                    // Removing and then inserting at i keeps the new status at the old one's
                    // position; it stays under the old tag even if its own tag differs.
                    entry.getValue().add(i, status);
                    statusMap.put(entry.getKey(), entry.getValue());
                    return _status;
                }
            }
        }
        return null;
    }

    protected Status getStatus(String statusId){
        Iterator iter = statusMap.entrySet().iterator();
        Status status = null;
        while (iter.hasNext()) {
            Map.Entry<String, List<Status>> entry = (Map.Entry<String, List<Status>>) iter.next();
            for(Status _status : entry.getValue()){
                // Tags are searched in HashMap iteration order, so if an id appears under two
                // tags, either match may be returned.
                if(_status.getStatus_id().equals(statusId)){
                    status = _status;
                    break;
                }
            }
            if(status != null){
                break;
            }
        }
        return status;
    }
}
