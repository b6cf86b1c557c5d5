package com.sun.comclient.calendar;

/**
 * A calendar VTODO component conforming to RFC2445.
 * 
 */
public abstract class VTodo extends CalendarComponent implements SchedulingComponent {

	/**
	 * Defaults to false. The flag lives only in this field; nothing in this class derives it from
	 * DTSTART or DUE, so a caller must set it explicitly.
	 */
	private boolean allDay = false;

	/**
	 * Retrieves the start date of this Calendar component. <code>null</code>
	 * means this Calendar object is non existent.
	 * 
	 */
	public final DateTime getStartTime() throws OperationNotSupportedException, CalendarComponentException {
		// Declared final so subclasses cannot change the start-time mapping; they change getStart
		// instead. Its exceptions propagate unchanged.
		return getStart();
	}

	/**
	 * Sets the start date of this Calendar component. <code>null</code> means
	 * this Calendar object should be made non existent.
	 * 
	 */
	public final void setStartTime(DateTime dtstart) throws OperationNotSupportedException, CalendarComponentException {
		// Passing null removes DTSTART, as the method comment says. Any constraint a subclass
		// places on start versus due is enforced in setStart, not here.
		setStart(dtstart);
	}

	/**
	 * Retrieves the due time of this Calendar component. <code>null</code>
	 * means this property does not exist.
	 * 
	 */
	public final DateTime getDueTime() throws OperationNotSupportedException, CalendarComponentException {
		// DUE is stored in the same slot as the generic end time. getDueTime and getEnd therefore
		// always return the same value, and null means DUE is absent.
		return getEnd();
	}

	/**
	 * Sets the due time of this Calendar component. <code>null</code> means this
	 * property should be made non existent.
	 * 
	 */
	public final void setDueTime(DateTime dtdue) throws OperationNotSupportedException, CalendarComponentException {
		// Writes through setEnd, so clearing the due time with null also clears the end time seen
		// by CalendarComponent code.
		setEnd(dtdue);
	}

	/**
	 * Sets the duration of this Calendar component.The value cannot be
	 * <code>null</code> or (<code>dtdue</code> or <code>dtstart</code> or both)
	 * need to exist.
	 * 
	 */
	public abstract void setDuration(Duration duration) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Retrieves the completed time of this Calendar component.
	 * <code>null</code> means this property does not exist.
	 * 
	 */
	public abstract DateTime getCompletedTime() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the percent completion of this Calendar component as an
	 * integer.
	 * 
	 * If non-existent, <code>-1</code> is returned.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 */
	public abstract int getPercent() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the percent completion of this Calendar component as an integer.
	 * 
	 * If <code>-1</code> means this object should be set as non-existent.
	 * 
	 * @param percent
	 *            integer values between <code>0</code> and <code>100</code>.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 */
	public abstract void setPercent(int percent) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves all the alarm components in this Calendar component as
	 * <code>VAlarm</code> objects.
	 */
	public abstract VAlarm[] getAlarmComponents() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds an alarm component to this Calendar component.
	 * 
	 * @param component
	 *            valarm component to be added to this this calendar component.
	 * 
	 */
	public abstract void addAlarmComponent(VAlarm component) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes a specific alarm component from this Calendar component.
	 * 
	 * @param component
	 *            VAlarm component to be removed.
	 * 
	 */
	public abstract void removeAlarmComponent(VAlarm component) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all alarm components in this Calendar component
	 */
	public abstract void removeAllAlarmComponents() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Indicates whether this object has an alarm or not.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public abstract boolean hasAlarm() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves number of Attendees with ACCEPTED participant status in this
	 * <code>VTODO</code> component.
	 * 
	 * @return int number of attendees with accepted status.
	 * 
	 */
	public abstract int getAcceptedAttendeesCount() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves number of Attendees with DECLINED participant status in this
	 * <code>VTODO</code> component.
	 * 
	 * @return int number of attendees with declined status.
	 * 
	 */
	public abstract int getDeclinedAttendeesCount() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves number of Attendees with TENTATIVE participant status in this
	 * <code>VTODO</code> component.
	 * 
	 * @return int number of attendees with tentative status.
	 * 
	 */
	public abstract int getTentativeAttendeesCount() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves number of Attendees with NEED-ACTION participant status in this
	 * <code>VTODO</code> component.
	 * 
	 * @return int number of attendees with need action status.
	 * 
	 */
	public abstract int getPendingAttendeesCount() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves all attachments of this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract Attach[] getAttachments() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds an attachment to this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void addAttachment(Attach attachment) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes a specific attachment from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void removeAttachment(Attach attachment) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all attachments from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void removeAllAttachments() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves categories of this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract String[] getCategories() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds a category to this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void addCategory(String category) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Removes a category from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void removeCategory(String category) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all categories in this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void removeAllCategories() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the classification property of this Calendar component.
	 * 
	 * @return {@link CalendarComponent#PRIVATE},
	 *         {@link CalendarComponent#PUBLIC} or
	 *         {@link CalendarComponent#CONFIDENTIAL}
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract String getClassification() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the classification property of this Calendar component.
	 * 
	 * @param classification
	 *            {@link CalendarComponent#PRIVATE},
	 *            {@link CalendarComponent#PUBLIC} or
	 *            {@link CalendarComponent#CONFIDENTIAL}
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void setClassification(String classification) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Indicates whether or not this Calendar component is public.
	 * 
	 * @return true | false
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract boolean isPublic() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the DTSTAMP value of this Calendar component.
	 * 
	 * @return DTSTAMP value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract DateTime getCreated() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the DESCRIPTION property value of this Calendar component.
	 * 
	 * @return description value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract String getDescription() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the DESCRIPTION property value of this Calendar component.
	 * 
	 * @param description
	 *            description value
	 * 
	 */
	public abstract void setDescription(String description) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Retrieves the LAST-MODIFIED property value of this Calendar component.
	 * Returns <code>null</code> if not set.
	 * 
	 * @return value of LAST-MODIFIED property
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 * 
	 */
	public abstract DateTime getLastModified() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the LAST-MODIFIED property value of this Calendar component.
	 * <code>null</code> will remove the non-existent LAST-MODIFIED property.
	 * 
	 * @param lastModified
	 *            value for LAST-MODIFIED property
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 * 
	 */
	public abstract void setLastModified(DateTime lastModified) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Retrieves the LOCATION property value of this Calendar component.
	 * 
	 * @return location value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract String getLocation() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the LOCATION property value of this Calendar component.
	 * 
	 * @param location
	 *            location string
	 * 
	 */
	public abstract void setLocation(String location) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Retrieves the GEO property value of this Calendar component. Returns
	 * <code>null</code> if not set.
	 * 
	 * @return geo location
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 * 
	 */
	public abstract String getGeo() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the GEO property of this Calendar component. Use <code>null</code> as
	 * argument to remove the non-existent GEO property.
	 * 
	 * @param geo
	 *            geo location
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void setGeo(String geo) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the PRIORITY property value of this Calendar component.
	 * 
	 * @return priority value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract int getPriority() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the PRIORITY property value of this Calendar component.
	 * 
	 * @param priority
	 *            integer value
	 * 
	 */
	public abstract void setPriority(int priority) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the RECURRENCE-ID property of this Calendar component.
	 * Exception-dates and RRULE will be ignored, if this is used as argument
	 * for VCALENDAR.getEvent(uid, dt, recurrenceID). Returns <code>null</code>
	 * if non-existent.
	 * 
	 * @return Recurrence-ID
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 * 
	 */
	public abstract DateTime getRecurrenceID() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Returns true if this Calendar component represents a recurring object,
	 * i.e. it has a recurrence rule. False otherwise.
	 */
	public abstract boolean isRecurring() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the RELATED-TO property of this Calendar component. Returns an
	 * empty Array String[0] if not set.
	 * 
	 * @return related-to values as String array
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 */
	public abstract String[] getRelatedTos() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds a RELATED-TO property to this Calendar component.
	 * 
	 * @param relatedTo
	 *            related-to value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void addRelatedTo(String relatedTo) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Removes a specific RELATED-TO property from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 * 
	 */
	public abstract void removeRelatedTo(String relatedTo) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all RELATED-TO properties from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void removeAllRelatedTos() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the RESOURCES property of this Calendar component. Returns an
	 * empty array String[0] if not set.
	 * 
	 * @return resources values as String array
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 */
	public abstract String[] getResources() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds a RESOURCES property to this calendar component.
	 * 
	 * @param resource
	 *            resource value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void addResource(String resource) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Removes a specific RESOURCES property from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 * 
	 */
	public abstract void removeResource(String resource) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all RESOURCES properties from this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void removeAllResources() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the SEQUENCE property value of this Calendar component.
	 * 
	 * @return sequence value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract int getSequence() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the SEQUENCE property value of this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void setSequence(int sequence) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the STATUS property value of this Calendar component.
	 * 
	 * @return status value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract String getStatus() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the STATUS property value of this Calendar component.
	 * 
	 */
	public abstract void setStatus(String status) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the SUMMARY property value of this Calendar component.
	 * 
	 * @return summary value
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract String getSummary() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Sets the SUMMARY property value of this Calendar component.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract void setSummary(String summary) throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the EXDATE property of this Calendar component. Returns an
	 * empty array DateTime[0] if not set.
	 * 
	 * @return exception-dates as DateTime array
	 * 
	 */
	public abstract DateTime[] getExceptionDates() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds an EXDATE property to this Calendar component.
	 * 
	 */
	public abstract void addExceptionDate(DateTime exceptionDate) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes a specific EXDATE property from this Calendar component.
	 */
	public abstract void removeExceptionDate(DateTime exceptionDate) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all EXDATE properties from this Calendar component.
	 * 
	 */
	public abstract void removeAllExceptionDates() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the EXRULE property of this Calendar component. Returns an
	 * empty array RecurrencePattern[0] if not set.
	 * 
	 * @return recurrence patterns
	 * 
	 */
	public abstract RecurrencePattern[] getExceptionRules() throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Adds a single EXRULE property to this Calendar component.
	 * 
	 */
	public abstract void addExceptionRule(RecurrencePattern exceptionRule) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes a specific EXRULE property from this Calendar component.
	 */
	public abstract void removeExceptionRule(RecurrencePattern exceptionRule) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all EXRULE properties from this Calendar component.
	 */
	public abstract void removeAllExceptionRules() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Retrieves the RDATE property of this Calendar component. Returns an
	 * empty array DateTime[0] if not set.
	 * 
	 * @return recurrence dates as DateTime array
	 * 
	 */
	public abstract DateTime[] getRecurrenceDates() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Adds a single RDATE property to this Calendar component.
	 * 
	 */
	public abstract void addRecurrenceDate(DateTime recurrenceDate) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes a specific RDATE property from this Calendar component.
	 */
	public abstract void removeRecurrenceDate(DateTime recurrenceDate) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all RDATE properties from this Calendar component.
	 */
	public abstract void removeAllRecurrenceDates() throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Retrieves the RRULE property of this Calendar component. Returns an
	 * empty array RecurrencePattern[0] if not set.
	 * 
	 * @return recurrence patterns
	 * 
	 */
	public abstract RecurrencePattern[] getRecurrenceRules() throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Adds a single RRULE property to this Calendar component.
	 * 
	 */
	public abstract void addRecurrenceRule(RecurrencePattern recurrenceRule) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes a specific RRULE property from this Calendar component.
	 */
	public abstract void removeRecurrenceRule(RecurrencePattern recurrenceRule) throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Removes all RRULE properties from this Calendar component.
	 */
	public abstract void removeAllRecurrenceRules() throws OperationNotSupportedException,
			CalendarComponentException;

	/**
	 * Retrieves a boolean value indicating whether this Calendar component is
	 * marked as COMPLETED or not.
	 * 
	 * @throws OperationNotSupportedException
	 *             if not supported
	 * 
	 */
	public abstract boolean isCompleted() throws OperationNotSupportedException, CalendarComponentException;

	/**
	 * Indicates whether this entire component should be viewed as being an all
	 * day event. Since not all components are explicitly "date-time" or
	 * "date-only", this method is required to disambiguate the time portion of
	 * a calendar component.
	 */
	public boolean isAllDay() throws OperationNotSupportedException, CalendarComponentException {
		// Not final, so a subclass may compute all-day status from its own data instead of this
		// field. A caller that needs the stored flag should not assume the field is read.
		return this.allDay;
	}

	/**
	 * Sets whether the component type should be an all day component or not.
	 * Since not all components are explicitly "date-time" or "date-only", this
	 * method is required to disambiguate the time portion of a calendar
	 * component.
	 */
	public void setAllDay(boolean allday) throws OperationNotSupportedException, CalendarComponentException {
		// Only records the flag. Existing start or due values are not rewritten to date-only form
		// here.
		this.allDay = allday;
	}

	/**
	 * Create an empty VALARM component.
	 * 
	 * 
	 * @return an empty <code>VAlarm</code> component.
	 * 
	 */
	public abstract VAlarm createAlarm() throws OperationNotSupportedException, CalendarComponentException;

	public String toString() {
		// For example, a superclass string X gives VTodo[X].
		return "VTodo[" + super.toString() + "]";
	}
}
